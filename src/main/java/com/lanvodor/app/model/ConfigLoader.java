/*
 * Fetches and caches the app config from the server. load sends a GetConfigReq with this object as
 * the callback, and onResult stores the response only when it is non-null and has code "200".
 * fetch answers from the cache when it holds a config. Otherwise fetch sends its own request,
 * reports success or failure to the caller, and stores the config on success.
 */
package com.lanvodor.app.model;

import com.lanvodor.app.annotation.ApiMessage;
import com.lanvodor.app.msg.GetConfigReq;
import com.lanvodor.app.msg.GetConfigRes;
import com.lanvodor.app.msg.ReqBase;
import com.lanvodor.app.msg.ResBase;
import com.lanvodor.app.utils.RequestHandler;

public class ConfigLoader implements RequestHandler.ResultCallback {

    public interface ConfigCallback {
        void onSuccess(GetConfigRes.ConfigInfo configInfo);

        void onFailure();
    }

    GetConfigRes config = null;

    public void setConfig(GetConfigRes config) {
        this.config = config;
    }

    public GetConfigRes getConfig() {
        return config;
    }

    public void load() {
        requestConfig(this);
    }

    private void requestConfig(RequestHandler.ResultCallback callback) {
        new RequestHandler(callback).send(new GetConfigReq(),
                GetConfigReq.class.getAnnotation(ApiMessage.class), null);
    }

    public void fetch(final ConfigCallback callback) {
        // A null callback makes fetch do nothing, not even send a request.
        if (callback != null) {
            // Each fetch while config is null sends a new request. With a cached config, onSuccess
            // is called directly inside fetch.
            if (config == null) {
                requestConfig(new RequestHandler.ResultCallback() {
                    @Override
                    public void onResult(ReqBase req, ResBase res, ApiMessage message, RequestHandler.RequestParams args) {
                        if (res == null) {
                            callback.onFailure();
                            return;
                        }

                        // Any code other than the string "200" counts as failure, and no detail
                        // reaches the caller.
                        if (!"200".equals(res.getCode())) {
                            callback.onFailure();
                            return;
                        }

                        // Cached here, so later fetch calls answer without a request.
                        config = (GetConfigRes) res;
                        callback.onSuccess(config.getData().getConfig_info());
                    }
                });
            } else {
                callback.onSuccess(config.getData().getConfig_info());
            }
        }
    }

    @Override
    public void onResult(ReqBase req, ResBase res, ApiMessage message, RequestHandler.RequestParams args) {
        // Failures are dropped silently and config stays as it was, so a later fetch requests
        // again if it is still null.
        if (res == null) {
            return;
        }

        if (!"200".equals(res.getCode())) {
            return;
        }

        config = (GetConfigRes) res;
    }
}

/*
 * Runs API calls on background threads and hands each outcome back through this Handler to a
 * weakly held callback. send() fills in the device id and credentials according to the
 * definition's authLevel. It then makes the HTTP call or a userSession login or register call,
 * parses the JSON into msgDef.response(), and posts a MsgObj as message what=0. handleMessage()
 * unpacks that message on the Looper thread the Handler is bound to. dispatch() then routes a
 * result by reflection to a method of a target object whose Responses annotation lists the
 * response class. buildParams() builds the RequestParams that travel with a call, starting
 * progress and refresh indicators as it does so.
 */
package com.lanvodor.app.utils;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvodor.app.App;
import com.lanvodor.app.annotation.ApiMessage;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.msg.EmptyReq;
import com.lanvodor.app.msg.LoginReq;
import com.lanvodor.app.msg.LoginRes;
import com.lanvodor.app.msg.RegisterReq;
import com.lanvodor.app.msg.RegisterRes;
import com.lanvodor.app.msg.ReqBase;
import com.lanvodor.app.msg.ResBase;
import com.lanvodor.app.msg.VerifyCodeLoginReq;
import com.lanvodor.app.msg.VerifyCodeLoginRes;
import com.lanvodor.app.widgets.MyProgressBar;
import com.lanvodor.app.widgets.PullListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lombok.Data;

public class RequestHandler extends Handler {
    /**
     * Held weakly so a pending request does not keep the callback's owner alive; once it has been
     * collected, handleMessage drops results silently.
     */
    private WeakReference<ResultCallback> listener = null;

    public RequestHandler(ResultCallback listener) {
        this.listener = new WeakReference<ResultCallback>(listener);
    }

    /**
     * Runs the request on a new thread and always answers with message what=0 carrying a MsgObj.
     */
    public void send(final ReqBase req, final ApiMessage msgDef, final RequestParams params) {
        // Each call starts its own thread with no pooling, so concurrent sends run in parallel and
        // their messages arrive in completion order, not call order.
        new Thread() {
            @Override
            public void run() {
                Gson gson = App.createGson();
                if (req == null) {
                    // A request of this call's own, with the device id of App.emptyRequest.
                    EmptyReq emptyRequest = new EmptyReq();
                    emptyRequest.setDeviceid(App.emptyRequest.getDeviceid());
                    // authLevel() selects the credential level. 1 attaches the token if there is
                    // one, 2 requires a login, and any other value sends no token or user id.
                    switch (msgDef.authLevel()) {
                        case 1:
                            String token = App.userSession.loginAsDevice();
                            emptyRequest.setToken(token);
                            emptyRequest.setUserid(App.userSession.getUserId());
                            break;
                        case 2:
                            if (!App.userSession.isLoggedIn()) {
                                // Refused unsent: the callback gets the null res of a failed
                                // request.
                                sendMessage(obtainMessage(0, new MsgObj(msgDef, null, null, params)));
                                return;
                            }
                            emptyRequest.setToken(App.userSession.getToken());
                            emptyRequest.setUserid(App.userSession.getUserId());
                            break;
                    }
                    try {
                        // With no request object, emptyRequest carries the credentials set above.
                        String content = HttpSender.executeRequest(emptyRequest, msgDef);
                        Message msg = obtainMessage(0, null);
                        if (!TextUtils.isEmpty(content)) {
                            // Parsed into the class named by msgDef.response(); the raw JSON is
                            // also stored on the result so it stays available. A parse exception
                            // falls through to the catch below.
                            ResBase res = gson.fromJson(content, msgDef.response());
                            res.setContent(content);
                            msg.obj = new MsgObj(msgDef, null, res, params);
                        } else {
                            // An empty body gives a null res, just as a failure does, so callbacks
                            // cannot tell the two apart.
                            msg.obj = new MsgObj(msgDef, null, null, params);
                        }
                        sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Message msg = obtainMessage(0);
                        msg.obj = new MsgObj(msgDef, null, null, params);
                        sendMessage(msg);
                    }
                } else {
                    // Overwrites any device id the caller set on req with the one from
                    // App.emptyRequest.
                    req.setDeviceid(App.emptyRequest.getDeviceid());
                    // Login, verify-code login and register go through userSession instead of
                    // HttpSender.
                    if (req instanceof LoginReq) {
                        // The session call returns a typed response directly; it is passed on as
                        // is, without parsing here and without setContent.
                        LoginRes res = App.userSession.loginWithPassword((LoginReq) req);
                        try {
                            Message msg = obtainMessage(0, null);
                            msg.obj = new MsgObj(msgDef, req, res, params);
                            sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Message msg = obtainMessage(0);
                            msg.obj = new MsgObj(msgDef, req, null, params);
                            sendMessage(msg);
                        }
                    } else if (req instanceof VerifyCodeLoginReq) {
                        VerifyCodeLoginRes res = App.userSession.loginWithVerifyCode((VerifyCodeLoginReq) req);
                        try {
                            Message msg = obtainMessage(0, null);
                            msg.obj = new MsgObj(msgDef, req, res, params);
                            sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Message msg = obtainMessage(0);
                            msg.obj = new MsgObj(msgDef, req, null, params);
                            sendMessage(msg);
                        }
                    } else if (req instanceof RegisterReq) {
                        RegisterRes res = App.userSession.register((RegisterReq) req);
                        try {
                            Message msg = obtainMessage(0, null);
                            msg.obj = new MsgObj(msgDef, req, res, params);
                            sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Message msg = obtainMessage(0);
                            msg.obj = new MsgObj(msgDef, req, null, params);
                            sendMessage(msg);
                        }
                    } else {
                        // Same authLevel rules as the null-request branch, applied to the caller's
                        // own request object.
                        switch (msgDef.authLevel()) {
                            case 1:
                                String token = App.userSession.loginAsDevice();
                                req.setToken(token);
                                req.setUserid(App.userSession.getUserId());
                                break;
                            case 2:
                                if (!App.userSession.isLoggedIn()) {
                                    sendMessage(obtainMessage(0, new MsgObj(msgDef, req, null, params)));
                                    // Marked finished here because the early return skips the
                                    // setFinish call after the branches.
                                    req.setFinish(true);
                                    return;
                                }
                                req.setToken(App.userSession.getToken());
                                req.setUserid(App.userSession.getUserId());
                                break;
                        }
                        try {
                            // Only req is given to the sender; msgDef is used here just to choose
                            // the class for parsing.
                            String content = HttpSender.executeAnnotated(req);
                            Message msg = obtainMessage(0, null);
                            if (!TextUtils.isEmpty(content)) {
                                ResBase res = gson.fromJson(content, msgDef.response());
                                res.setContent(content);
                                msg.obj = new MsgObj(msgDef, req, res, params);
                            } else {
                                msg.obj = new MsgObj(msgDef, req, null, params);
                            }
                            sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Message msg = obtainMessage(0);
                            msg.obj = new MsgObj(msgDef, req, null, params);
                            sendMessage(msg);
                        }
                    }
                    // Set after sendMessage, so a callback on the Looper thread may run before req
                    // reports finished.
                    req.setFinish(true);
                }
            }
        }.start();
    }

    /**
     * Finds the first declared method of parent whose Responses annotation lists
     * msgDef.response(), fills its arguments by type and invokes it if allowed. Only methods
     * declared on parent's own class are searched, not inherited ones. Reflection gives no fixed
     * method order, so if two methods list the same class, which one runs is not fixed.
     */
    public void dispatch(Object parent, ReqBase req, ResBase res, ApiMessage msgDef, RequestParams params,
                         ResultFilter filter) {
        Method[] methods = parent.getClass().getDeclaredMethods();
        if (methods != null) {
            boolean handled = false;
            for (Method method : methods) {
                Responses responses = method.getAnnotation(Responses.class);
                if (responses != null) {
                    Class<?>[] classes = responses.responses();
                    boolean matches = false;
                    for (Class<?> cls : classes) {
                        // Exact class equality: a handler that lists only a superclass of the
                        // response class does not match.
                        if (cls.equals(msgDef.response())) {
                            matches = true;
                        }
                    }
                    if (matches) {
                        Class<?>[] paramTypes = method.getParameterTypes();
                        // A handler may take at most three parameters; more throws before the
                        // filter is consulted.
                        if (paramTypes.length > 3) {
                            throw new RuntimeException("无效参数:" + method.getName());
                        }
                        Object[] args = new Object[paramTypes.length];
                        // Arguments go by parameter type: a ResBase subtype gets res, which may be
                        // null; a ReqBase subtype gets req; ApiMessage gets msgDef; any other type
                        // gets params.extra. For example, onList(ListRes r, int page) with an
                        // extra of Long 3L gets [res, 3].
                        for (int j = 0; j < paramTypes.length; j++) {
                            if (ResBase.class.isAssignableFrom(paramTypes[j])) {
                                args[j] = res;
                            } else if (ReqBase.class.isAssignableFrom(paramTypes[j])) {
                                args[j] = req;
                            } else if (ApiMessage.class.equals(paramTypes[j])) {
                                args[j] = msgDef;
                            } else if (params != null && params.extra != null) {
                                Class<?> paramType = paramTypes[j];
                                Class<?> extraType = params.extra.getClass();
                                // Applies when both sides are primitive or Number. For example, an
                                // extra of Integer 5 for a long parameter becomes 5L. Numeric
                                // types other than int, long, double and float are passed as the
                                // original Number.
                                if ((paramType.isPrimitive() || Number.class.isAssignableFrom(paramType))
                                        && (extraType.isPrimitive() || Number.class.isAssignableFrom(extraType))) {
                                    // Method.invoke only unboxes and widens, so the number is converted to the parameter's type.
                                    Number number = (Number) params.extra;
                                    args[j] = (paramType == int.class || paramType == Integer.class) ? (Object) number.intValue()
                                            : (paramType == long.class || paramType == Long.class) ? (Object) number.longValue()
                                            : (paramType == double.class || paramType == Double.class) ? (Object) number.doubleValue()
                                            : (paramType == float.class || paramType == Float.class) ? (Object) number.floatValue() : number;
                                } else if (paramType.isAssignableFrom(extraType)) {
                                    args[j] = params.extra;
                                } else {
                                    // An extra whose type fits neither rule throws, and the
                                    // exception reaches the caller of dispatch.
                                    throw new RuntimeException("无效参数类型[" + j + "]" + method.getName());
                                }
                            } else if (paramTypes[j].isPrimitive()) {
                                // Without an extra, a primitive parameter cannot take null, so
                                // this throws; reference parameters get null instead.
                                throw new RuntimeException("参数[" + j + "]不能为空" + method.getName());
                            } else {
                                args[j] = null;
                            }
                        }
                        // Async handlers skip the filter entirely, since short-circuiting means it
                        // is not even called. For other handlers, the filter's return value
                        // decides whether the method runs.
                        if (responses.async() || filter.shouldInvoke(res, msgDef, params)) {
                            try {
                                // Access is switched on only for the call, so private handler
                                // methods can be invoked.
                                boolean accessible = method.isAccessible();
                                if (!accessible) {
                                    method.setAccessible(true);
                                }
                                if (args.length == 0) {
                                    method.invoke(parent);
                                } else {
                                    method.invoke(parent, args);
                                }
                                if (!accessible) {
                                    method.setAccessible(false);
                                }
                            } catch (IllegalAccessException ex) {
                                ex.printStackTrace();
                            } catch (InvocationTargetException ex) {
                                ex.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // The matching handler counts as found even when the filter rejected it or it failed
                        handled = true;
                        break;
                    }
                }
            }
            // The filter still runs for a result that no handler claims, so it sees those results
            // as well.
            if (!handled) {
                filter.shouldInvoke(res, msgDef, params);
            }
        }
    }

    /**
     * Sorts the varargs by runtime type and returns null when none are given, so params may be
     * null everywhere downstream. A later item of the same kind replaces an earlier one; for
     * example, two plain values leave only the second as extra. Items must be non-null, because
     * getClass() is called on any item that is not a progress bar.
     */
    public RequestParams buildParams(ApiMessage msgDef, Object... params) {
        RequestParams ret = null;
        if ((params != null) && (params.length != 0)) {
            ret = new RequestParams();
            for (Object item : params) {
                if ((item instanceof MyProgressBar)) {
                    String msg = msgDef != null ? msgDef.progressText() : null;
                    ret.progressBar = ((MyProgressBar) item);
                    // Shown at once with the definition's progressText, or null when msgDef is
                    // null.
                    ret.progressBar.show(msg);
                } else if (SwipeRefreshLayout.class.isAssignableFrom(item.getClass())) {
                    ret.refreshLayout = ((SwipeRefreshLayout) item);
                    // Only started if it is not already refreshing, so a refresh begun by the
                    // user's pull is not restarted.
                    if (!ret.refreshLayout.isRefreshing()) {
                        ret.refreshLayout.setRefreshing(true);
                    }
                } else if ((item instanceof PullListView)) {
                    ret.listView = ((PullListView) item);
                } else {
                    ret.extra = item;
                }
            }
        }
        return ret;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the Handler's Looper thread. send posts only MsgObj payloads, which the cast
        // below relies on.
        ResultCallback listener = this.listener.get();
        if (listener != null) {
            MsgObj msgObj = (MsgObj) msg.obj;
            listener.onResult(msgObj.req, msgObj.res, msgObj.msgDef, msgObj.params);
        }
    }

    /**
     * Carries the UI widgets and one extra value that belong to a call, back to the result code.
     * Any field not supplied through buildParams stays null.
     */
    public static class RequestParams {
        public PullListView listView = null;
        public MyProgressBar progressBar = null;
        public SwipeRefreshLayout refreshLayout = null;
        public Object extra = null;
    }

    /**
     * Receives every result of send, including refused and failed ones, where res is null.
     */
    public interface ResultCallback {
        public void onResult(ReqBase req, ResBase res, ApiMessage msgDef, RequestParams params);
    }

    /**
     * Its return value decides whether a matched non-async handler runs; it is also called once
     * for results no handler matches.
     */
    public interface ResultFilter {
        public boolean shouldInvoke(ResBase res, ApiMessage msgDef, RequestParams params);
    }

    @Data
    public class MsgObj {
        // 附加参数
        RequestParams params;
        ApiMessage msgDef;
        ReqBase req;
        ResBase res;

        /**
         * req is null on the path with no request object; res is null on a refused, empty or
         * failed call.
         */
        MsgObj(ApiMessage msgDef, ReqBase req, ResBase res, RequestParams params) {
            this.params = params;
            this.msgDef = msgDef;
            this.req = req;
            this.res = res;
        }

        @Override
        public String toString() {
            return "MsgUtils.MsgObj(params=" + getParams() + ", msgDef=" + getMsgDef() + ", req=" + getReq()
                    + ", res=" + getRes() + ")";
        }
    }
}

/*
 * Holds the signed-in state: the last login response, its token and its user id, with the response
 * cached in loginRes.json through FileUtils. Login, registration, device login and logout send
 * requests via HttpSender while holding one static lock, so they run one at a time. Each state
 * change bumps changeCount, so readers can compare counts to notice a new session. A user id of 0
 * means not logged in, though a token alone can exist after device login.
 */
package com.lanvodor.app.model;

import com.google.gson.Gson;
import com.lanvodor.app.App;
import com.lanvodor.app.msg.DevLoginReq;
import com.lanvodor.app.msg.DevLoginRes;
import com.lanvodor.app.msg.LoginReq;
import com.lanvodor.app.msg.LoginRes;
import com.lanvodor.app.msg.RegisterReq;
import com.lanvodor.app.msg.RegisterRes;
import com.lanvodor.app.msg.VerifyCodeLoginReq;
import com.lanvodor.app.msg.VerifyCodeLoginRes;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.utils.HttpSender;
import com.lanvodor.app.utils.ImeiUtils;

public class UserSession {
    /**
     * Static, so every UserSession instance shares the same lock.
     */
    private static final Integer LOCK = Integer.valueOf(0);
    private LoginRes loginResponse = null;
    private String token = null;
    private Integer userId = Integer.valueOf(0);
    private int changeCount = 0;

    public LoginRes getLoginResponse() {
        return this.loginResponse;
    }

    public int getChangeCount() {
        return this.changeCount;
    }

    /**
     * If nothing is cached, the current token and user id are left as they are.
     */
    public void loadLoginCache() {
        this.loginResponse = FileUtils.loadObject(LoginRes.class, "loginRes.json");
        if (this.loginResponse != null) {
            this.token = this.loginResponse.getData().getToken();
            this.userId = this.loginResponse.getData().getUserid();
        }
    }

    public boolean isLoggedIn() {
        return this.userId.intValue() != 0;
    }

    /**
     * Adopts the response without checking its code, bumps changeCount and rewrites the cache; the
     * response must carry data.
     */
    public void saveLoginResponse(LoginRes res) {
        this.loginResponse = res;
        this.token = this.loginResponse.getData().getToken();
        this.userId = this.loginResponse.getData().getUserid();
        this.changeCount++;
        FileUtils.saveObject(this.loginResponse, "loginRes.json");
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Falls back to 0 when a response carried a null userid.
     */
    public Integer getUserId() {
        return this.userId == null ? Integer.valueOf(0) : this.userId;
    }

    public String getUsername() {
        return this.loginResponse == null ? "" : this.loginResponse.getData().getUsername();
    }

    public String getUserAvatar() {
        return this.loginResponse == null ? null : this.loginResponse.getData().getUser_himg();
    }

    /**
     * Without a login response this does nothing; changeCount is not bumped either way.
     */
    public void setUserAvatar(String name) {
        if (this.loginResponse != null) {
            this.loginResponse.getData().setUser_himg(name);
            FileUtils.saveObject(this.loginResponse, "loginRes.json");
        }
    }

    /**
     * Requests a device token only when there is neither a user id nor a token; otherwise it
     * returns the current token with no request. A null reply, a code other than "200", missing
     * data or any exception returns null and leaves state unchanged. Success stores only the
     * token, so isLoggedIn stays false.
     */
    public String loginAsDevice() {
        synchronized (LOCK) {
            if ((this.userId.intValue() == 0) && (this.token == null)) {
                try {
                    DevLoginReq req = new DevLoginReq();
                    req.setDeviceid(ImeiUtils.getImei());
                    String returnValue = HttpSender.executeAnnotated(req);
                    if (returnValue == null) {
                        return null;
                    }
                    DevLoginRes resObj = App.createGson().fromJson(returnValue, DevLoginRes.class);
                    DevLoginRes.Data data = resObj.getData();
                    if (!"200".equals(resObj.getCode())) {
                        return null;
                    }
                    if (data == null) {
                        return null;
                    }
                    this.token = data.getToken();
                    this.changeCount++;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return this.token;
    }

    /**
     * The request is sent inside the lock, so concurrent logins and logouts wait for it. A null
     * reply or a parse failure returns null with state untouched. A parsed reply is returned even
     * when its code is not "200".
     */
    public LoginRes loginWithPassword(LoginReq req) {
        LoginRes res = null;
        synchronized (LOCK) {
            String response = HttpSender.executeAnnotated(req);
            if (response != null) {
                Gson gson = App.createGson();
                try {
                    res = gson.fromJson(response, LoginRes.class);
                    applyLoginResponse(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = null;
                }
            }
            return res;
        }
    }

    public VerifyCodeLoginRes loginWithVerifyCode(VerifyCodeLoginReq req) {
        VerifyCodeLoginRes res = null;
        synchronized (LOCK) {
            String response = HttpSender.executeAnnotated(req);
            if (response != null) {
                Gson gson = App.createGson();
                try {
                    res = gson.fromJson(response, VerifyCodeLoginRes.class);
                    // VerifyCodeLoginRes is passed as a LoginRes, so the same acceptance rules
                    // apply to it.
                    applyLoginResponse(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = null;
                }
            }
            return res;
        }
    }

    /**
     * On a missing or non-"200" response, only the in-memory response is dropped; the token, user
     * id and cache file keep their earlier values. changeCount grows in both cases.
     */
    private void applyLoginResponse(LoginRes res) {
        if (res == null || !"200".equals(res.getCode())) {
            this.loginResponse = null;
        } else {
            this.loginResponse = res;
            this.token = this.loginResponse.getData().getToken();
            this.userId = this.loginResponse.getData().getUserid();
            FileUtils.saveObject(this.loginResponse, "loginRes.json");
        }
        this.changeCount++;
    }

    /**
     * Whenever the reply has data, builds a login response with code "200" and a fixed message
     * from it. The token, user id and cache change only when the reply's own code is "200". The
     * reply is returned as parsed.
     */
    public RegisterRes register(RegisterReq req) {
        synchronized (LOCK) {
            RegisterRes res = null;
            String response = HttpSender.executeAnnotated(req);
            if (response != null) {
                Gson gson = App.createGson();
                try {
                    res = gson.fromJson(response, RegisterRes.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                RegisterRes.Data data = res.getData();
                if (data != null) {
                    this.loginResponse = new LoginRes();
                    this.loginResponse.setCode("200");
                    this.loginResponse.setMsg("登录成功");
                    LoginRes.Data loginData = new LoginRes.Data();
                    this.loginResponse.setData(loginData);
                    loginData.setCode(res.getCode());
                    loginData.setUsername(data.getUsername());
                    loginData.setMobile(data.getMobile());
                    loginData.setToken(data.getToken());
                    loginData.setUserid(data.getUserid());
                    loginData.setUser_himg(null);
                    if (res != null && "200".equals(res.getCode())) {
                        this.token = data.getToken();
                        this.userId = data.getUserid();
                        FileUtils.saveObject(this.loginResponse, "loginRes.json");
                    }
                    this.changeCount++;
                }
            }
            return res;
        }
    }

    /**
     * The given device token replaces the user token, the user id returns to 0 so isLoggedIn is
     * false, and the cache file is deleted.
     */
    public void clearSession(String devToken) {
        synchronized (LOCK) {
            this.token = devToken;
            this.userId = Integer.valueOf(0);
            this.loginResponse = null;
            FileUtils.deleteFile("loginRes.json", false);
            this.changeCount++;
        }
    }
}

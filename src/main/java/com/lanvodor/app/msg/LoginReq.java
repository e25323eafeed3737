/*
 * Login request: username and password go out with the ReqBase fields, and the reply is read as
 * LoginRes.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 用户名密码登录
 */
@Data
@ApiMessage(
        action = "101",
        method = 0,
        progressText = "正在登录",
        failureText = "登录失败",
        response = LoginRes.class,
        authLevel = 0)
public class LoginReq extends ReqBase {
    String username;
    String password;
}

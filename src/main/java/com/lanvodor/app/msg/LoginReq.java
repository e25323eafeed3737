package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 用户名密码登录
 */
@Data
@ApiMessage(
        path = "101",
        code = 0,
        description = "正在登录",
        summary = "登录失败",
        response = LoginRes.class,
        retries = 0)
public class LoginReq extends ReqBase {
    String username;
    String password;
}

/*
 * Registration request carrying mobileno, verifcode and invitecode on top of the ReqBase fields;
 * RegisterRes answers with the new user's token and userid.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 手机号注册
 */
@Data
@ApiMessage(
        action = "102",
        method = 0,
        progressText = "正在注册",
        failureText = "注册失败",
        response = RegisterRes.class,
        authLevel = 0)
public class RegisterReq extends ReqBase {
    String mobileno;
    String verifcode;
    String invitecode;
}

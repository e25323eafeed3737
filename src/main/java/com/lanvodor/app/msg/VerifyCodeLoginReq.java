/*
 * Carries mobileno and verifcode as the request for ApiMessage action 108, with VerifyCodeLoginRes
 * as its declared response and authLevel 0.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

@Data
@ApiMessage(
        action = "108",
        method = 0,
        progressText = "正在登录",
        failureText = "登录失败",
        response = VerifyCodeLoginRes.class,
        authLevel = 0)
public class VerifyCodeLoginReq extends ReqBase {
    String mobileno;
    String verifcode;
}

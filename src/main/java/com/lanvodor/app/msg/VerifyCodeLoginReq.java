package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

@Data
@ApiMessage(
        path = "108",
        code = 0,
        description = "正在登录",
        summary = "登录失败",
        response = VerifyCodeLoginRes.class,
        retries = 0)
public class VerifyCodeLoginReq extends ReqBase {
    String mobileno;
    String verifcode;
}

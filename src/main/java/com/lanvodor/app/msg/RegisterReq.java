package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 手机号注册
 */
@Data
@ApiMessage(
        path = "102",
        code = 0,
        description = "正在注册",
        summary = "注册失败",
        response = RegisterRes.class,
        retries = 0)
public class RegisterReq extends ReqBase {
    String mobileno;
    String verifcode;
    String invitecode;
}

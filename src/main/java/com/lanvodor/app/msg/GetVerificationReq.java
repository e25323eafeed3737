package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 获取短信验证码
 */
@Data
@ApiMessage(
        path = "103",
        code = 0,
        description = "正在获取验证码",
        summary = "获取验证码失败",
        response = GetVerificationRes.class,
        retries = 0)
public class GetVerificationReq extends ReqBase {
    String mobileno;
}

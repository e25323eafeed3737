/*
 * Request that carries only mobileno beyond the ReqBase fields; its reply, GetVerificationRes,
 * adds no fields to ResBase.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 获取短信验证码
 */
@Data
@ApiMessage(
        action = "103",
        method = 0,
        progressText = "正在获取验证码",
        failureText = "获取验证码失败",
        response = GetVerificationRes.class,
        authLevel = 0)
public class GetVerificationReq extends ReqBase {
    String mobileno;
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 获取配置信息（支付参数、上传地址等）
 */
@Data
@ApiMessage(action = "601", method = 1, response = GetConfigRes.class, authLevel = 0)
public class GetConfigReq extends ReqBase {
}

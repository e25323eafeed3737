package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 设备登录：用设备号换取设备令牌
 */
@Data
@ApiMessage(path = "105", code = 0, response = DevLoginRes.class, retries = 0)
public class DevLoginReq extends ReqBase {
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 设备登录：用设备号换取设备令牌
 */
@Data
@ApiMessage(action = "105", method = 0, response = DevLoginRes.class, authLevel = 0)
public class DevLoginReq extends ReqBase {
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取收货地址列表
*/
@ApiMessage(path = "201", code = 0, description = "正在获取收货地址", summary = "获取收货地址失败", response = GetConsigneeListRes.class, retries = 2)
@ToString @EqualsAndHashCode
public class GetConsigneeListReq extends EmptyReq {
}

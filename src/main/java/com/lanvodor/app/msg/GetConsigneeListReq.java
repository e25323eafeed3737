package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取收货地址列表
*/
@ApiMessage(action = "201", method = 0, progressText = "正在获取收货地址", failureText = "获取收货地址失败", response = GetConsigneeListRes.class, authLevel = 2)
@ToString @EqualsAndHashCode
public class GetConsigneeListReq extends EmptyReq {
}

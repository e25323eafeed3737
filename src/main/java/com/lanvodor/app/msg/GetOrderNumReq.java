package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取各状态的订单数
*/
@ApiMessage(path = "216", code = 0, response = GetOrderNumRes.class, retries = 2)
@ToString @EqualsAndHashCode
public class GetOrderNumReq extends EmptyReq {
}

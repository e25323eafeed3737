package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取各状态的订单数
*/
@ApiMessage(action = "216", method = 0, response = GetOrderNumRes.class, authLevel = 2)
@ToString @EqualsAndHashCode
public class GetOrderNumReq extends EmptyReq {
}

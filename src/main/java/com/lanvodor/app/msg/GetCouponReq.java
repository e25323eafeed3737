package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取代金券列表
*/
@ApiMessage(action = "223", method = 0, failureText = "获取代金券失败", response = GetCouponRes.class, authLevel = 2)
@ToString @EqualsAndHashCode
public class GetCouponReq extends EmptyReq {
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取代金券列表
*/
@ApiMessage(path = "223", code = 0, summary = "获取代金券失败", response = GetCouponRes.class, retries = 2)
@ToString @EqualsAndHashCode
public class GetCouponReq extends EmptyReq {
}

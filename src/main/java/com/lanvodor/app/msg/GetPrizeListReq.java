package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取奖品列表
*/
@ApiMessage(action = "225", method = 0, failureText = "获取奖品失败", response = GetPrizeListRes.class, authLevel = 2)
@ToString @EqualsAndHashCode
public class GetPrizeListReq extends EmptyReq {
}

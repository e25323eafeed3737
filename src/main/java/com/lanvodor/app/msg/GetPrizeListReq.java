package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取奖品列表
*/
@ApiMessage(path = "225", code = 0, summary = "获取奖品失败", response = GetPrizeListRes.class, retries = 2)
@ToString @EqualsAndHashCode
public class GetPrizeListReq extends EmptyReq {
}

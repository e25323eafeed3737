package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取积分明细
*/
@ApiMessage(action = "224", method = 0, failureText = "获取积分失败", response = GetPointListRes.class, authLevel = 2)
@ToString @EqualsAndHashCode
public class GetPointListReq extends EmptyReq {
}

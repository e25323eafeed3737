package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取积分明细
*/
@ApiMessage(path = "224", code = 0, summary = "获取积分失败", response = GetPointListRes.class, retries = 2)
@ToString @EqualsAndHashCode
public class GetPointListReq extends EmptyReq {
}

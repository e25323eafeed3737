package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取签到信息
*/
@ApiMessage(path = "226", code = 0, description = "正在获取签到信息", summary = "获取签到信息失败", response = GetUserSignInfoRes.class, retries = 2)
@ToString @EqualsAndHashCode
public class GetUserSignInfoReq extends EmptyReq {
}

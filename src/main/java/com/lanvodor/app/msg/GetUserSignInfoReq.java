package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取签到信息
*/
@ApiMessage(action = "226", method = 0, progressText = "正在获取签到信息", failureText = "获取签到信息失败", response = GetUserSignInfoRes.class, authLevel = 2)
@ToString @EqualsAndHashCode
public class GetUserSignInfoReq extends EmptyReq {
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 获取启动页的宽屏广告
 */
@ApiMessage(action = "602", method = 1, response = GetWideScreenAdvertRes.class, authLevel = 0)
@ToString @EqualsAndHashCode
public class GetWideScreenAdvertReq extends EmptyReq {
}

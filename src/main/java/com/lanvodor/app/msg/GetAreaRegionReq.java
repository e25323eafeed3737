package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取省市区数据
*/
@ApiMessage(action = "603", method = 1, progressText = "正在获取地区数据", failureText = "获取地区数据失败", response = GetAreaRegionRes.class, authLevel = 0)
@ToString @EqualsAndHashCode
public class GetAreaRegionReq extends EmptyReq {
}

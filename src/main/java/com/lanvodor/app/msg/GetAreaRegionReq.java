package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取省市区数据
*/
@ApiMessage(path = "603", code = 1, description = "正在获取地区数据", summary = "获取地区数据失败", response = GetAreaRegionRes.class, retries = 0)
@ToString @EqualsAndHashCode
public class GetAreaRegionReq extends EmptyReq {
}

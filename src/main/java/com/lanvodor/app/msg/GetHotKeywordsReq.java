package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取热门搜索词
*/
@ApiMessage(path = "710", code = 1, response = GetHotKeywordsRes.class, retries = 0)
@ToString @EqualsAndHashCode
public class GetHotKeywordsReq extends EmptyReq {
}

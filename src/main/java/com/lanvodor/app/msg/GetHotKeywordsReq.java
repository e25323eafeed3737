package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取热门搜索词
*/
@ApiMessage(action = "710", method = 1, response = GetHotKeywordsRes.class, authLevel = 0)
@ToString @EqualsAndHashCode
public class GetHotKeywordsReq extends EmptyReq {
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取收藏列表（分页）
*/
@ApiMessage(path = "213", code = 0, summary = "获取收藏失败", response = GetCollectionRes.class, retries = 2)
@ToString(callSuper = true) @EqualsAndHashCode(callSuper = true)
public class GetCollectionReq extends PageReqBase {
}

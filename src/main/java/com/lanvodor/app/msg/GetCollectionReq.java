package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取收藏列表（分页）
*/
@ApiMessage(action = "213", method = 0, failureText = "获取收藏失败", response = GetCollectionRes.class, authLevel = 2)
@ToString(callSuper = true) @EqualsAndHashCode(callSuper = true)
public class GetCollectionReq extends PageReqBase {
}

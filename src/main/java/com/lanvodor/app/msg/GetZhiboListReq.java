package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取直播列表（分页）
*/
@ApiMessage(action = "607", method = 1, response = GetZhiboListRes.class, authLevel = 0)
@ToString(callSuper = true) @EqualsAndHashCode(callSuper = true)
public class GetZhiboListReq extends PageReqBase {
}

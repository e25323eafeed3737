package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取直播列表（分页）
*/
@ApiMessage(path = "607", code = 1, response = GetZhiboListRes.class, retries = 0)
@ToString(callSuper = true) @EqualsAndHashCode(callSuper = true)
public class GetZhiboListReq extends PageReqBase {
}

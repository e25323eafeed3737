/*
 * Request naming one Zhibo by zhibo_id; GetZhiboInfoRes carries the answer.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 获取直播详情及其商品
 */
@Data
@ApiMessage(action = "608", method = 1, failureText = "获取直播信息失败", response = GetZhiboInfoRes.class, authLevel = 0)
public class GetZhiboInfoReq extends ReqBase {
    Integer zhibo_id;
}

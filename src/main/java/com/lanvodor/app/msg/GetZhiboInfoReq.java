package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 获取直播详情及其商品
 */
@Data
@ApiMessage(path = "608", code = 1, summary = "获取直播信息失败", response = GetZhiboInfoRes.class, retries = 0)
public class GetZhiboInfoReq extends ReqBase {
    Integer zhibo_id;
}

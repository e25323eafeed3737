package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 取消收藏
 */
@ApiMessage(path = "215",
        code = 0,
        summary = "取消收藏失败",
        response = DelCollectionRes.class,
        retries = 2)
@Data
public class DelCollectionReq extends ReqBase {
    Integer goodsid;
}

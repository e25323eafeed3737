/*
 * Unlike most requests here, its annotation sets no progressText. goodsid identifies the collected
 * goods to remove.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 取消收藏
 */
@ApiMessage(action = "215",
        method = 0,
        failureText = "取消收藏失败",
        response = DelCollectionRes.class,
        authLevel = 2)
@Data
public class DelCollectionReq extends ReqBase {
    Integer goodsid;
}

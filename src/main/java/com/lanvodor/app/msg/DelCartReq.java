/*
 * Single-field request. The caller joins the chosen cart_rec_id values with commas, so ids 12 and
 * 15 become "12,15".
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 删除购物车中的商品，cartrecidlist 为逗号分隔的 cart_rec_id
 */
@ApiMessage(action = "219",
        method = 0,
        progressText = "正在删除商品",
        failureText = "删除商品失败",
        response = DelCartRes.class,
        authLevel = 2)
@Data
public class DelCartReq extends ReqBase {
    String cartrecidlist;
}

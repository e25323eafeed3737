/*
 * Request naming one cart record by cartrecid; the reply, ReAddCartRes, carries the whole cart
 * just as GetShopCartRes does.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 将失效的商品重新加入购物车
 */
@ApiMessage(action = "220",
        method = 0,
        progressText = "正在重新加入购物车",
        failureText = "重新加入购物车失败",
        response = ReAddCartRes.class,
        authLevel = 2)
@Data
public class ReAddCartReq extends ReqBase {
    String cartrecid;
}

/*
 * Both actions share one message. readd is boxed, so an unset value is null rather than the 0 that
 * selects deletion.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 删除订单（readd 为 0），或将订单中的商品重新加入购物车（readd 非 0）
 */
@ApiMessage(action = "209",
        method = 0,
        failureText = "操作订单失败",
        response = DelOrderRes.class,
        authLevel = 2)
@Data
public class DelOrderReq extends ReqBase {
    String ordersn;
    Integer readd;
}

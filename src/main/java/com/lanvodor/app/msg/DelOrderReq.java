package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 删除订单（readd 为 0），或将订单中的商品重新加入购物车（readd 非 0）
 */
@ApiMessage(path = "209",
        code = 0,
        summary = "操作订单失败",
        response = DelOrderRes.class,
        retries = 2)
@Data
public class DelOrderReq extends ReqBase {
    String ordersn;
    Integer readd;
}

/*
 * Sends one Order entry per selected cart line. Each entry mirrors fields of GetShopCartRes.Cart,
 * but quantity and package flag travel here as strings where Cart holds Integers, so the caller
 * must convert them.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import java.util.List;

import lombok.Data;

/**
 * 由购物车中选中的商品生成订单
 */
@ApiMessage(action = "204",
        method = 0,
        progressText = "正在生成订单",
        failureText = "生成订单失败",
        response = GenerateOrderRes.class,
        authLevel = 2)
@Data
public class GenerateOrderReq extends ReqBase {

    @Data
    public static class Order {
        String cartrecid;
        Integer goodsid;
        String goodsinfoid;
        String goodsnumber;
        String packageflag;
    }

    List<Order> order;
}

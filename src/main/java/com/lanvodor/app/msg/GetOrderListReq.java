/*
 * ordertype is boxed, so set 0 explicitly to get all orders. orderid is a string in the form of
 * GetOrderListRes.Order.order_id.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 获取订单列表。ordertype 为订单状态（0 为全部），给出 orderid 时只取这一个订单。
 */
@ApiMessage(action = "208",
        method = 0,
        failureText = "获取订单失败",
        response = GetOrderListRes.class,
        authLevel = 2)
@Data
public class GetOrderListReq extends ReqBase {
    Integer ordertype;
    String orderid;
}

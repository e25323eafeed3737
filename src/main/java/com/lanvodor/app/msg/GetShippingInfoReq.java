/*
 * orderid is a string in the form of GetOrderListRes.Order.order_id. The reply lists tracking
 * events with a status description.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 获取订单的物流信息
 */
@ApiMessage(action = "210",
        method = 0,
        progressText = "正在获取物流信息",
        failureText = "获取物流信息失败",
        response = GetShippingInfoRes.class,
        authLevel = 2)
@Data
public class GetShippingInfoReq extends ReqBase {
    String orderid;
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 获取订单的物流信息
 */
@ApiMessage(path = "210",
        code = 0,
        description = "正在获取物流信息",
        summary = "获取物流信息失败",
        response = GetShippingInfoRes.class,
        retries = 2)
@Data
public class GetShippingInfoReq extends ReqBase {
    String orderid;
}

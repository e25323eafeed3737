/*
 * addressid takes the address_id of a ConsigneeInfo. Because it is an Integer, it stays null until
 * it is set.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 删除收货地址
 */
@ApiMessage(action = "202",
        method = 0,
        progressText = "正在删除收货地址",
        failureText = "删除收货地址失败",
        response = DelConsigneeRes.class,
        authLevel = 2)
@Data
public class DelConsigneeReq extends ReqBase {
    Integer addressid;
}

/*
 * Order submission request carrying an address id, with order and discount lists each held as one
 * string.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;
import com.lanvodor.app.data.PayType;

import lombok.Data;

/**
 * 提交订单
 */
@ApiMessage(action = "205",
        method = 0,
        response = ConfirmOrderRes.class,
        authLevel = 2)
@Data
public class ConfirmOrderReq extends ReqBase {
    Integer addressid;
    String ordersnlist;
    String discountbookidlist;
    /**
     * Starts as PayType.DEFAULT unless the caller sets another type.
     */
    Integer payment_type = PayType.DEFAULT;

}

/*
 * The four counts are boxed Integers, so a count that is never set is null rather than 0. Unbox
 * them only after a null check.
 */
package com.lanvodor.app.msg;

/**
 * 各状态订单数的返回结果
 */
@lombok.Data
public class GetOrderNumRes extends ResBase {

    @lombok.Data
    public static class Data {
        String code;
        /**
         * 待付款
         */
        Integer wait_pay_number;
        /**
         * 待发货
         */
        Integer wait_to_shipped;
        /**
         * 待收货
         */
        Integer wait_user_sign;
        /**
         * 退款中
         */
        Integer refund_pay_number;
    }

    Data data;

}

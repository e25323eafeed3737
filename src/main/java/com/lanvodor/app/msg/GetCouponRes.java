/*
 * The amount, condition, expiry and rules fields all arrive as display strings.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 代金券列表的返回结果
 */
@lombok.Data
public class GetCouponRes extends ResBase {

    @lombok.Data
    public static class Voucher {
        String voucher_name;
        String voucher_amount;
        String voucher_condition_remark;
        String voucher_exp_time;
        /**
         * is_validity and is_used are primitive ints, so an unset value reads as 0, which means
         * expired and unused respectively.
         */
        String voucher_using_rules;
        /**
         * 0 为已过期
         */
        int is_validity;
        /**
         * 0 为未使用
         */
        int is_used;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<Voucher> voucher_list;
    }

    Data data;

}

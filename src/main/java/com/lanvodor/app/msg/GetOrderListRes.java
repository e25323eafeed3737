/*
 * Each Order bundles its status codes, fees, address and goods. The address uses the shared
 * ConsigneeInfo type.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 订单列表的返回结果
 */
@lombok.Data
public class GetOrderListRes extends ResBase {

    @lombok.Data
    public static class Order {
        String order_id;
        String order_sn;
        String order_status_msg;
        /**
         * The three status fields are primitive ints, so a missing value reads as 0.
         * order_status_msg carries text beside them.
         */
        int order_status;
        int pay_status;
        int shipping_status;
        String suppliers_name;
        String add_time;
        String confirm_time;
        /**
         * Fees and totals are strings and must be parsed before any arithmetic.
         */
        String customs_fee;
        String package_fee;
        String goods_amount;
        String real_pay_all_fee;
        Integer goods_number;
        /**
         * 是否需要身份证信息
         */
        Integer is_have_card;
        ConsigneeInfo consignee_info;
        List<OrderGoodsInfo> goods_info;
        List<OrderMsg> order_attr_message;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<Order> order_list;
    }

    Data data;

}

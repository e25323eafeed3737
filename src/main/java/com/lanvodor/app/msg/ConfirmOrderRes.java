/*
 * Nests the order-confirmation payload as data, then prizes_info, then prizes_list, and Lombok
 * @Data supplies accessors at each level. Amounts such as pay_amount and points_value are strings,
 * so callers parse them before doing any arithmetic.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 提交订单的返回结果：支付参数，以及支付成功后展示的奖品和积分
 */
@lombok.Data
public class ConfirmOrderRes extends ResBase {

    @lombok.Data
    public static class Prizes {
        String image_url;
        String image_desc;
    }

    @lombok.Data
    public static class PrizesInfo {
        List<Prizes> prizes_list;
        String points_value;
        /**
         * 分享的标题、副标题和链接
         */
        String title;
        String subtitle;
        String share_url;
    }

    @lombok.Data
    public static class Data {
        String code;
        String pay_amount;
        String out_trade_no;
        String alipay_url;
        PrizesInfo prizes_info;
    }

    Data data;

}

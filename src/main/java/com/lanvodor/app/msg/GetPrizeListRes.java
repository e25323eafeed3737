/*
 * prize_status is boxed, so null is distinct from 0, which means unclaimed; compare it with
 * Integer.valueOf before unboxing. Ids, prize_info_id included, travel as strings.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 奖品列表的返回结果
 */
@lombok.Data
public class GetPrizeListRes extends ResBase {

    @lombok.Data
    public static class Prize {
        String prize_info_id;
        String prize_goods_name;
        String prize_goods_image;
        String prize_time;
        /**
         * 0 未领取，1 已领取，2 已发货，3 已过期
         */
        Integer prize_status;
        /**
         * 领取后生成的订单
         */
        String order_id;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<Prize> prize_list;
    }

    Data data;

}

/*
 * The quantity, delete and re-add replies all return this same Cart list, so one renderer serves
 * every one of them. Each line points to its goods through goods_id and goods_info_id.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 购物车的返回结果。EditorCartRes、DelCartRes、ReAddCartRes 都带回整个购物车。
 */
@lombok.Data
public class GetShopCartRes extends ResBase {

    @lombok.Data
    public static class Cart {
        String cart_rec_id;
        Integer goods_id;
        String goods_info_id;
        String goods_name;
        String goods_url;
        String buy_small_img;
        String suppliers_name;
        /**
         * goods_number is boxed, while cart_number_least is a primitive int whose unset value is
         * 0, so quantity changes must guard against a zero step. With a step of 2, a line of 4
         * moves to 6 or 2.
         */
        Integer goods_number;
        /**
         * 每次增减的件数
         */
        int cart_number_least;
        /**
         * 0 为失效商品
         */
        int is_available;
        /**
         * 同一 package_flag 的商品一起打包
         */
        Integer package_flag;
        /**
         * Amounts are doubles while the prices are strings. An unset is_available reads as 0,
         * meaning the goods is invalid.
         */
        String package_fee;
        String target_market_price;
        String target_promote_price;
        /**
         * 组中商品未全部选中时的金额
         */
        double goods_amount;
        /**
         * 组中商品全部选中时的金额（组的最后一个）
         */
        double target_goods_amount;
        Integer duty_type;
        String target_customs_msg;
        List<OrderMsg> cart_attr_message;
        List<Attr> attr_list;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<Cart> cart_list;
    }

    Data data;

}

/*
 * GoodsInfo resembles the home page Goods tile without its brand fields and adds recomm_reason.
 * Prices are strings, and the stock flags are boxed Integers, so null means unset rather than 0.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 热卖榜的返回结果
 */
@lombok.Data
public class GetHotSaleGoodsListRes extends ResBase {

    @lombok.Data
    public static class GoodsInfo {
        Integer goods_id;
        String goods_name;
        String goods_thumb;
        String goods_url;
        String goods_number_least;
        String goods_unit;
        String recomm_reason;
        String network_desc;
        String network_area_url;
        String target_promote_price;
        String target_unit_promote_price;
        String target_market_price;
        String jd_price;
        Integer is_on_sale;
        Integer is_in_stock;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<GoodsInfo> hot_sale_goods_list;
    }

    Data data;

}

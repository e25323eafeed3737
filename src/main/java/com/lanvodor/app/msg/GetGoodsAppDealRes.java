/*
 * Data holds two lists, one per deal type. Every id here is a string, goods_id included, unlike
 * the Integer goods_id in other goods replies.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 价格工具的待处理商品
 */
@lombok.Data
public class GetGoodsAppDealRes extends ResBase {

    /**
     * 京东商品：jd_url 以 /sku.html 结尾
     */
    @lombok.Data
    public static class JdAppGoods {
        String goods_id;
        String jd_url;
    }

    /**
     * 比价商品：goods_orig_sn 为原站编号，suppliers_id 为原站
     */
    @lombok.Data
    public static class LowestAppGoods {
        String goods_id;
        String goods_orig_sn;
        String suppliers_id;
        /**
         * Each compared goods fans out to child variants, and each variant ties a goods_info_id to
         * a foreign_asin.
         */
        List<ChildGoods> child_goods_list;
    }

    @lombok.Data
    public static class ChildGoods {
        String goods_info_id;
        String foreign_asin;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<JdAppGoods> jd_app_goods;
        List<LowestAppGoods> lowest_app_goods;
    }

    Data data;

}

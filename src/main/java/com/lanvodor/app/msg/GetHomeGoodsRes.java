/*
 * One reply feeds the whole category page. Data holds several independent sections plus the filter
 * values for the next GetHomeGoodsReq. Goods is the top-level tile, and BrandGoods is the richer
 * item reused inside brands, activities and the lowest-price block. Any section left unset is
 * null, so check each one before use.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 首页分类下的商品列表的返回结果
 */
@lombok.Data
public class GetHomeGoodsRes extends ResBase {

    /**
     * 商品（brand_flag 为 1 时是品牌，带 brand_goods）
     */
    @lombok.Data
    public static class Goods {
        Integer goods_id;
        String goods_name;
        String goods_thumb;
        String goods_url;
        String goods_number_least;
        String goods_unit;
        String tax_package_desc;
        String target_promote_price;
        String target_unit_promote_price;
        String target_market_price;
        String jd_price;
        String network_desc;
        String network_area_url;
        String recommend_flag_url;
        /**
         * The stock and sale flags are boxed, so null means the flag was not set, which is
         * distinct from 0.
         */
        Integer is_on_sale;
        Integer is_in_stock;
        /**
         * When brand_flag is 1, the tile stands for a brand described by the brand_* fields and
         * brand_goods. brand_flag is boxed, so compare it with Integer.valueOf(1).equals rather
         * than unboxing a possible null.
         */
        Integer brand_flag;
        Integer brand_id;
        String brand_name;
        String brand_logo;
        List<BrandGoods> brand_goods;
    }

    /**
     * 品牌、活动、最低价列表下的商品
     */
    @lombok.Data
    public static class BrandGoods {
        /**
         * Compared with Goods, BrandGoods adds discount, network and sharing fields. Ids stay
         * Integer, while counts such as click_count arrive as strings.
         */
        Integer goods_id;
        String goods_name;
        String goods_thumb;
        String goods_url;
        String goods_number_least;
        String goods_unit;
        String target_promote_price;
        String target_unit_promote_price;
        String target_market_price;
        String target_discount;
        String most_economical_price;
        String whole_network_flag;
        String goods_mark_url;
        String click_count;
        String network_id;
        String network_name;
        String network_desc;
        String network_area_url;
        String jd_price;
        String recomm_reason;
        String recommend_flag_url;
        String share_url;
        String tax_package_desc;
        Integer is_on_sale;
        Integer is_in_stock;
    }

    /**
     * 最低价列表：横幅加商品
     */
    @lombok.Data
    public static class LowestList {
        /**
         * banner heads the lowest-price block, and the goods under it reuse BrandGoods.
         */
        String banner;
        List<BrandGoods> goods_list;
    }

    /**
     * 活动。style 0-4 决定首页的排列方式。
     */
    @lombok.Data
    public static class ActivityItem {
        Integer act_id;
        String act_name;
        String act_title;
        String activity_thumb_image;
        /**
         * style is a primitive int, so an unset style reads as 0, the first of the 0–4 layouts.
         */
        int style;
        List<BrandGoods> goods_list;
    }

    /**
     * 广告：advert_url 为空时打开 advert_info_id 的商品列表
     */
    @lombok.Data
    public static class Advert {
        Integer advert_info_id;
        String advert_name;
        String advert_url;
        String advert_thumb_image;
    }

    @lombok.Data
    public static class HotBrand {
        /**
         * brand_activity_image heads the block. Each HotBrandItem carries a brand_id of the kind
         * GetBrandInfoReq.brandid takes.
         */
        String brand_activity_image;
        List<HotBrandItem> hot_brand_list;
    }

    @lombok.Data
    public static class HotBrandItem {
        Integer brand_id;
        String brand_name;
        String brand_logo;
        String brand_message;
    }

    /**
     * 附加分类：category_url 为空时打开分类的商品列表
     */
    @lombok.Data
    public static class AdditionCategory {
        Integer addition_category_id;
        String addition_category_name;
        String category_thumb_image;
        String category_url;
        /**
         * category_mark_flag is a string, not a number, so compare it as text.
         */
        String category_mark_flag;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<Goods> goods_list;
        List<ActivityItem> activity_list;
        LowestList lowest_list;
        /**
         * 可用的品牌过滤条件
         */
        List<String> brand_id;
        /**
         * 可用的标签过滤条件
         */
        List<String> list_id;
        List<Advert> advert_list;
        HotBrand hot_brand;
        List<AdditionCategory> addition_category_list;
    }

    Data data;

}

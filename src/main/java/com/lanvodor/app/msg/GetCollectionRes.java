/*
 * Both price fields are strings, so any comparison must parse them first. goods_id is a boxed
 * Integer and is null if it is never set.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 收藏列表的返回结果。Collection 也用作浏览历史的条目。
 */
@lombok.Data
public class GetCollectionRes extends ResBase {

    @lombok.Data
    public static class Collection {
        Integer goods_id;
        String goods_name;
        String goods_thumb;
        String goods_url;
        String target_promote_price;
        String target_market_price;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<Collection> collection_list;
    }

    Data data;

}

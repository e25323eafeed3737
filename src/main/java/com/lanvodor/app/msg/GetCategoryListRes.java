/*
 * Each Category pairs a boxed cat_id with its display name, and the list sits under data beside
 * code.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 首页分类列表的返回结果
 */
@lombok.Data
public class GetCategoryListRes extends ResBase {

    @lombok.Data
    public static class Category {
        Integer cat_id;
        String cat_name;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<Category> category_list;
    }

    Data data;

}

/*
 * One recursive Region type serves province, city and district alike, so a node's level is known
 * only from its depth. Code walking the tree should stop when region_list is null or empty.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 省市区数据的返回结果。region_list 为省，每个省的 region_list 为市，市的 region_list 为区。
 * region_id 即收货地址中的 province / city / district，region_name 即 *_name。
 */
@lombok.Data
public class GetAreaRegionRes extends ResBase {

    @lombok.Data
    public static class Region {
        String region_id;
        String region_name;
        List<Region> region_list;
    }

    @lombok.Data
    public static class Data {
        String code;
        /**
         * 国家编号，即收货地址中的 country
         */
        String country;
        List<Region> region_list;
    }

    Data data;

}

/*
 * Address record shared by GetConsigneeListRes and GetOrderListRes.Order. Each region code field
 * sits beside its *_name display text, so an edit must update both of them.
 */
package com.lanvodor.app.msg;

import lombok.Data;

/**
 * 收货地址
 */
@Data
public class ConsigneeInfo {
    Integer address_id;
    String consignee;
    String mobile;
    String country;
    String province;
    String province_name;
    String city;
    String city_name;
    String district;
    String district_name;
    String address;
    String idcardno;
    String idcardphoto;
    String idcardnegativephoto;
    /**
     * 非 0 为默认地址
     */
    Integer is_default;
}

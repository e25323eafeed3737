/*
 * Request to add a shipping address, with recipient, mobile, region, street and ID card fields;
 * the annotation names AddConsigneeRes as its reply and Lombok generates the accessors.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 添加收货地址
 */
@ApiMessage(action = "203",
        method = 0,
        progressText = "正在提交数据",
        failureText = "添加收货地址失败",
        response = AddConsigneeRes.class,
        authLevel = 2)
@Data
public class AddConsigneeReq extends ReqBase {
    String consignee;
    String mobile;
    String country;
    String province;
    String city;
    String district;
    String address;
    /**
     * ID card number, sent with the two photo fields below.
     */
    String idcardno;
    String idcardphoto;
    String idcardnegativephoto;

}

/*
 * Reply to adding an address: a nested Data holds a code and the consignee info.
 */
package com.lanvodor.app.msg;

/**
 * 添加收货地址的返回结果
 */

@lombok.Data
public class AddConsigneeRes extends ResBase {

    @lombok.Data
    public static class Data {
        String code;
        ConsigneeInfo consignee_info;
    }

    Data data;

}

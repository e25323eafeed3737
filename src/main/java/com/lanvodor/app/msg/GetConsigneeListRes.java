/*
 * Each entry is the shared ConsigneeInfo, so the same address type appears both in this list and
 * in order details.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 收货地址列表的返回结果
 */
@lombok.Data
public class GetConsigneeListRes extends ResBase {

    @lombok.Data
    public static class Data {
        String code;
        List<ConsigneeInfo> consignee_list;
    }

    Data data;

}

/*
 * Echoes the affected order in data.order_sn, with code beside it.
 */
package com.lanvodor.app.msg;

/**
 * 删除订单的返回结果
 */
@lombok.Data
public class DelOrderRes extends ResBase {

    @lombok.Data
    public static class Data {
        String code;
        String order_sn;
    }

    Data data;

}

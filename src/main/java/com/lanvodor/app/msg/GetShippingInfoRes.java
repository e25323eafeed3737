/*
 * Each Tracking pairs a description with its time, both as strings, and shipping_status_desc gives
 * the overall status text beside the list.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 物流信息的返回结果
 */
@lombok.Data
public class GetShippingInfoRes extends ResBase {

    @lombok.Data
    public static class Tracking {
        String tracking_desc;
        String tracking_time;
    }

    @lombok.Data
    public static class Data {
        String code;
        String shipping_status_desc;
        List<Tracking> tracking_list;
    }

    Data data;

}

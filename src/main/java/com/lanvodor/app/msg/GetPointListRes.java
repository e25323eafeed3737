/*
 * points_all_value and every change_value are strings, so parse them before any arithmetic. Each
 * Point records one change with its text and time.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 积分明细的返回结果
 */
@lombok.Data
public class GetPointListRes extends ResBase {

    @lombok.Data
    public static class Point {
        String change_info;
        String change_time;
        String change_value;
    }

    @lombok.Data
    public static class Data {
        String code;
        String points_all_value;
        List<Point> points_list;
    }

    Data data;

}

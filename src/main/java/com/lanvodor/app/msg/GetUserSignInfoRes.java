/*
 * Lombok @Data response whose payload sits in data, which is null when the reply has no data
 * object.
 */
package com.lanvodor.app.msg;

import java.util.Map;

/**
 * 签到信息的返回结果。today 为服务器的当天（秒）；sign_info_list 以签到日（秒）为键，值为所得积分。
 */
@lombok.Data
public class GetUserSignInfoRes extends ResBase {

    @lombok.Data
    public static class Data {
        String code;
        Long today;
        Integer continue_sign_number;
        Integer is_today_sign;
        String amount;
        String sign_rule_info;
        /**
         * 从今天起每天签到可得的积分
         */
        String[] sign_example;
        /**
         * Keys arrive as strings because JSON object keys are strings, so a day in seconds must be
         * parsed before it is compared with today.
         */
        Map<String, Integer> sign_info_list;
    }

    Data data;

}

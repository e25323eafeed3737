/*
 * Response whose Data holds advert_list, each entry an image, a link and a time window; the boxed
 * Long times are null when absent, so check them before comparing.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 宽屏广告的返回结果。start_time / end_time 为秒。
 */
@lombok.Data
public class GetWideScreenAdvertRes extends ResBase {

    @lombok.Data
    public static class Advert {
        String wide_screen_image;
        String advert_url;
        Long start_time;
        Long end_time;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<Advert> advert_list;
    }

    Data data;

}

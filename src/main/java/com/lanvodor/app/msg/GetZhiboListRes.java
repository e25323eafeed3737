/*
 * One page of the list that GetZhiboListReq asks for; each DataItem's zhibo_id is the value
 * GetZhiboInfoReq takes, and the boxed click_count may be null.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 直播列表的返回结果
 */
@lombok.Data
public class GetZhiboListRes extends ResBase {

    @lombok.Data
    public static class DataItem {
        Integer zhibo_id;
        String title;
        String pic_url;
        String user_name;
        Integer click_count;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<DataItem> list;
    }

    Data data;

}

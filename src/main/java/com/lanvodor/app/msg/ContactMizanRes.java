/*
 * The reply nests under data. articleid names the stored message, which can later be passed as
 * ContactMizanReq.articleid.
 */
package com.lanvodor.app.msg;

/**
 * 提交留言的返回结果
 */
@lombok.Data
public class ContactMizanRes extends ResBase {

    @lombok.Data
    public static class Data {
        String code;
        Integer articleid;
        String update_time;
    }

    Data data;

}

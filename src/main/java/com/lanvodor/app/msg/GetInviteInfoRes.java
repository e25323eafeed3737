/*
 * The activity_share_* strings travel together as the title, subtitle, link and image of one
 * share. invite_code sits beside them.
 */
package com.lanvodor.app.msg;

/**
 * 邀请活动信息的返回结果
 */
@lombok.Data
public class GetInviteInfoRes extends ResBase {

    @lombok.Data
    public static class Data {
        String code;
        String invite_code;
        String activity_image;
        String activity_info;
        String activity_share_title;
        String activity_share_subtitle;
        String activity_share_url;
        String activity_share_image;
    }

    Data data;

}

/*
 * The request is filled through Lombok setters before it is sent. articleid is a boxed Integer, so
 * leaving it unset sends null rather than 0.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import java.util.List;

import lombok.Data;

/**
 * 提交客服留言（文字和已上传的图片）。articleid 为追问的留言，orderid 为相关的订单。
 */
@ApiMessage(action = "301",
        method = 0,
        progressText = "正在提交数据",
        failureText = "提交留言失败",
        response = ContactMizanRes.class,
        authLevel = 1)
@Data
public class ContactMizanReq extends ReqBase {

    @Data
    public static class ImageItem {
        /**
         * 上传后服务器返回的文件名
         */
        String imageurl;

        /**
         * This is the only constructor. Because it is declared, Lombok adds no no-argument
         * constructor, so every ImageItem must be built with its file name.
         */
        public ImageItem(String imageurl) {
            this.imageurl = imageurl;
        }
    }

    String contactmessage;
    List<ImageItem> contactimage;
    String orderid;
    Integer articleid;
}

/*
 * Both payload shapes share one Data class. Readers therefore test article_info or contact_info
 * for null, depending on which request they sent.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 文章或客服留言的返回结果：取文章时有 article_info，取留言时有 contact_info
 */
@lombok.Data
public class GetArticleRes extends ResBase {

    /**
     * 一条留言及其回复
     */
    @lombok.Data
    public static class Contact {
        Integer article_cat_id;
        Integer article_id;
        String title;
        String update_time;
        List<String> imageurl;
        /**
         * 0 为未回复
         */
        int is_reply;
        /**
         * Read the reply fields only when is_reply is non-zero. is_reply is a primitive int, so a
         * missing value reads as 0, which means unreplied.
         */
        String reply_content;
        String reply_time;
    }

    @lombok.Data
    public static class Article {
        Integer article_id;
        String title;
        String article_content;
    }

    @lombok.Data
    public static class Data {
        String code;
        Article article_info;
        List<Contact> contact_info;
    }

    Data data;

}

/*
 * Article carries only an id, a category and a title. The full text is in GetArticleRes.Article,
 * which GetArticleReq can request by articleid.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 常见问题文章列表的返回结果
 */
@lombok.Data
public class GetCustomerServiceRes extends ResBase {

    @lombok.Data
    public static class Article {
        Integer article_id;
        Integer article_cat_id;
        String title;
    }

    /**
     * 一条留言的标题与回复状态
     */
    @lombok.Data
    public static class Contact {
        Integer article_id;
        Integer article_cat_id;
        String title;
        /**
         * reply_time goes with a non-zero is_reply. The primitive int below reads 0, meaning
         * unreplied, when it is never set.
         */
        String reply_time;
        /**
         * 0 为未回复
         */
        int is_reply;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<Article> article_list;
    }

    Data data;

}

/*
 * Each keyword is wrapped in a one-field Word, so callers call getKeywords() on every entry.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * 热门搜索词的返回结果
 */
@lombok.Data
public class GetHotKeywordsRes extends ResBase {

    @lombok.Data
    public static class Word {
        String keywords;
    }

    @lombok.Data
    public static class Data {
        String code;
        List<Word> hotkeywords;
    }

    Data data;

}

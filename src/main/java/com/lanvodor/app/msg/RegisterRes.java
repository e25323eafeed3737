/*
 * Lombok @Data response whose Data carries token and userid, the same values ReqBase sends with
 * later requests.
 */
package com.lanvodor.app.msg;

/**
 * 注册的返回结果，带回新用户的登录信息
 */
@lombok.Data
public class RegisterRes extends ResBase {

    @lombok.Data
    public static class Data {
        String code;
        String token;
        Integer userid;
        String username;
        String mobile;
    }

    Data data;

}

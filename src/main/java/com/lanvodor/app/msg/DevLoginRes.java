/*
 * The device token returned by login arrives in data.token.
 */
package com.lanvodor.app.msg;

/**
 * 设备登录的返回结果
 */
@lombok.Data
public class DevLoginRes extends ResBase {

    @lombok.Data
    public static class Data {
        String code;
        String token;
    }

    Data data;

}

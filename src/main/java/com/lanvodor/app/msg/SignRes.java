/*
 * Reply that extends ResBase with a Data payload of code, point, amount, today and
 * continue_sign_number.
 */
package com.lanvodor.app.msg;

@lombok.Data
public class SignRes extends ResBase {
    Data data;

    @lombok.Data
    public static class Data {
        String code;
        Integer point;
        String amount;
        Long today;
        Integer continue_sign_number;
    }

}

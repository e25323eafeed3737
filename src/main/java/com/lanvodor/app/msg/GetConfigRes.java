/*
 * Every config_info value is a string. id_card_no_reg is pattern text that callers compile, for
 * example with java.util.regex.Pattern, before testing an id card number.
 */
package com.lanvodor.app.msg;

/**
 * 配置信息的返回结果
 */
@lombok.Data
public class GetConfigRes extends ResBase {

    @lombok.Data
    public static class ConfigInfo {
        /**
         * 图片上传地址
         */
        String upload_image_url;
        /**
         * 身份证号码的正则表达式
         */
        String id_card_no_reg;
        String alipay_partner_no;
        String alipay_seller_name;
        String alipay_rsa_private;
        String wx_key;
        String wx_pay_appid;
        String wx_pay_mch_id;
        String wx_pay_partnerkey;
    }

    @lombok.Data
    public static class Data {
        String code;
        ConfigInfo config_info;
    }

    Data data;

}

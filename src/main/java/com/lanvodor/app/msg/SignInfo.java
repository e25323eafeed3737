/*
 * Check-in summary holding the header image, total and consecutive counts, today's status, rule
 * text, cash balance and whether cash can be exchanged.
 */
package com.lanvodor.app.msg;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Plain data holder with no logic; Gson binds fields by reflection rather than through the
 * setters, so renaming a field changes the JSON key it binds to.
 */
@ToString @Getter @EqualsAndHashCode
public class SignInfo  {

    /*签到卡通header地址*/
    String sign_header_image;

    /*累计签到次数*/
    Integer total_sign_number;

    /*今日是否签到*/
    Integer is_today_sign;

    /*连续签到次数*/
    Integer continue_sign_number;

    /*签到规则描述*/
    String sign_rule_info;

    /*签到现金兑换余额*/
    String now_cash_amount;

    /*是否可以兑换现金*/
    Integer is_have_cash;

    /**
     * The counts and flags are Integer, so a missing value stays null, and unboxing it to int
     * throws NullPointerException.
     */
    public void setContinue_sign_number(Integer continue_sign_number){
        this.continue_sign_number = continue_sign_number;
    }

    public void setIs_have_cash(Integer is_have_cash){
        this.is_have_cash = is_have_cash;
    }

    public void setIs_today_sign(Integer is_today_sign){
        this.is_today_sign = is_today_sign;
    }

    public void setNow_cash_amount(String now_cash_amount){
        this.now_cash_amount = now_cash_amount;
    }

    public void setSign_header_image(String sign_header_image){
        this.sign_header_image = sign_header_image;
    }

    public void setSign_rule_info(String sign_rule_info){
        this.sign_rule_info = sign_rule_info;
    }

    public void setTotal_sign_number(Integer total_sign_number){
        this.total_sign_number = total_sign_number;
    }

}

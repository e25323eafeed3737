/*
 * Request reporting a finished payment with its payment type, trade number, amount, result status
 * and result message; ApiMessage binds it to action 211 with SetPayResultRes as the reply and auth
 * level 2.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/*
支付完成
*/
@ToString @Getter @EqualsAndHashCode
@ApiMessage(action = "211", method = 0, response = SetPayResultRes.class, authLevel = 2)
public class SetPayResultReq extends ReqBase{

    /*
        支付方式ID
    */
    Integer paymenttype;

    /*
        交易订单号
    */
    String outtradeno;

    /*
        支付金额
    */
    String totalfee;

    /*
        支付结果码
    */
    String resultStatus;

    /*
        支付结果描述
    */
    String resultmsg;

    public void setOuttradeno(String outtradeno){
        this.outtradeno = outtradeno;
    }

    public void setPaymenttype(Integer paymenttype){
        this.paymenttype = paymenttype;
    }

    public void setResultStatus(String resultStatus){
        this.resultStatus = resultStatus;
    }

    public void setResultmsg(String resultmsg){
        this.resultmsg = resultmsg;
    }

    /**
     * The amount is kept as a String, so nothing here checks or rounds it; the caller supplies the
     * value already formatted.
     */
    public void setTotalfee(String totalfee){
        this.totalfee = totalfee;
    }
}

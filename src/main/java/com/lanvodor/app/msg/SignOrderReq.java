/*
 * Request that names an order by both its number and its id; ApiMessage binds it to action 214
 * with SignOrderRes as the reply and auth level 2.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/*
签收订单
*/
@ApiMessage(action = "214", method = 0, progressText = "签收订单", response = SignOrderRes.class, authLevel = 2)
@ToString @Getter @EqualsAndHashCode
public class SignOrderReq extends ReqBase{

    /*
        订单编号
    */
    String ordersn;

    /*
        订单id
    */
    String orderid;

    public void setOrdersn(String ordersn){
        this.ordersn = ordersn;
    }

    public void setOrderid(String orderid){
        this.orderid = orderid;
    }

}

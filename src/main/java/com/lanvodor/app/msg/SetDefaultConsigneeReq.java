/*
 * Request carrying an address id and the isdefaut flag; ApiMessage marks it as action 207 with
 * auth level 2 and SetDefaultConsigneeRes as its reply type.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/*
修改默认收货地址
*/
@ApiMessage(action = "207",
        method = 0,
        progressText = "正在设置默认收货地址",
        failureText = "修改默认收货地址失败",
        response = SetDefaultConsigneeRes.class,
        authLevel = 2)
@ToString @Getter @EqualsAndHashCode
public class SetDefaultConsigneeReq extends ReqBase{

    /*
        收货地址id
    */
    Integer addressid;

    /*
        是否默认
    */
    Integer isdefaut;

    public void setAddressid(Integer addressid){
        this.addressid = addressid;
    }

    /**
     * The flag is an Integer rather than an int, so an unset flag stays null instead of 0.
     */
    public void setIsdefaut(Integer isdefaut){
        this.isdefaut = isdefaut;
    }
}

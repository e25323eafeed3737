/*
 * Response whose nested Data adds a code and a ConsigneeInfo on top of the inherited ResBase
 * fields.
 */
package com.lanvodor.app.msg;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/*
修改默认收货地址
*/
@ToString @Getter @EqualsAndHashCode
public class SetDefaultConsigneeRes extends ResBase{

    /**
     * By default, Lombok's equals, hashCode and toString here cover only data and leave out the
     * inherited code, msg and content.
     */
    private Data data;

    public void setData(Data data){
        this.data = data;
    }

    @ToString @Getter @EqualsAndHashCode
    public static class Data{
        String code;
        ConsigneeInfo consignee_info;

        public void setCode(String code){
            this.code = code;
        }

        public void setConsignee_info(ConsigneeInfo consignee_info){
            this.consignee_info = consignee_info;
        }
    }
}

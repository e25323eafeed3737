/*
 * Response adding a nested Data that holds one code, alongside the inherited ResBase code, msg and
 * content.
 */
package com.lanvodor.app.msg;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/*
签收订单
*/
@ToString @Getter @EqualsAndHashCode
public class SignOrderRes extends ResBase{

    private Data data;

    public void setData(Data data){
        this.data = data;
    }

    /**
     * Data.code is separate from the inherited ResBase code, so the two values can differ.
     */
    @ToString @Getter @EqualsAndHashCode
    public static class Data{
        String code;

        public void setCode(String code){
            this.code = code;
        }
    }
}

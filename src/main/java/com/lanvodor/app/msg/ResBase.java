/*
 * Base for API responses holding a status code, message and content; toJson serializes the runtime
 * object, so subclass fields are included in the JSON.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.App;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString @Getter @EqualsAndHashCode
public class ResBase {

    /**
     * This is a String, so compare it with code using equals, not ==.
     */
    public static final String SUCC_CODE = "200";

    String code;
    String msg;
    String content;

    public void setCode(String code){
        this.code = code;
    }

    public void setContent(String content){
        this.content = content;
    }

    public void setMsg(String msg){
        this.msg = msg;
    }

    public String toJson(){
        return App.createGson().toJson(this);
    }

}

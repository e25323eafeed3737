/*
 * Shared fields of every request: deviceid, token and userid have public setters so RequestHandler
 * can fill them in before sending, and Lombok adds getters, toString and equals. Lombok leaves the
 * transient finish out of equals and hashCode, so two requests compare only by the fields they
 * send.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.App;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Base of every request. RequestHandler fills deviceid from App.emptyRequest and, by the
 * ApiMessage authLevel, token and userid. POST sends toJson() as the body; GET sends every
 * non-null field as the query.
 */
@ToString @Getter @EqualsAndHashCode
public class ReqBase {

    String deviceid;
    String token;
    Integer userid;

    /**
     * Set true by RequestHandler once the answer has been handled, false again on each send.
     * Transient, so Gson leaves it out of the POST body.
     */
    transient boolean finish;

    public void setDeviceid(String deviceid){
        this.deviceid = deviceid;
    }

    public void setToken(String token){
        this.token = token;
    }

    public void setUserid(Integer userid){
        this.userid = userid;
    }

    public void setFinish(boolean finish){
        this.finish = finish;
    }

    /**
     * App.createGson() serializes the runtime class, so a subclass's own fields go into the body
     * along with these three.
     */
    public String toJson(){
        return App.createGson().toJson(this);
    }

}

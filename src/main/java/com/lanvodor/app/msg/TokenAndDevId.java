/*
 * Holds code, message, token and devId as public fields, and toString prints them as JSON.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.App;

public class TokenAndDevId {
    public int code;
    public String message;
    public String token;
    public String devId;

    @Override
    public String toString() {
        return App.createGson().toJson(this);
    }
}

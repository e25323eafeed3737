/*
 * Bean holding one attribute value string, exposed through a plain getter and setter.
 */
package com.lanvodor.app.msg;

public class Attr {

    private String attr_value ;
    public String getAttr_value() {
        return attr_value;
    }
    public void setAttr_value(String attr_value) {
        this.attr_value = attr_value;
    }
}

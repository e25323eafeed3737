package com.lanvodor.app.msg;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
支付完成
*/
@ToString @EqualsAndHashCode
public class SetPayResultRes extends ResBase{
}

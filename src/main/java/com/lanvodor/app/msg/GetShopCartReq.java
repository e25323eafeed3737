package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取购物车
*/
@ApiMessage(action = "217", method = 0, response = GetShopCartRes.class, authLevel = 2)
@ToString @EqualsAndHashCode
public class GetShopCartReq extends EmptyReq {
}

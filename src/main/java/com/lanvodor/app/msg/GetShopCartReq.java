package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取购物车
*/
@ApiMessage(path = "217", code = 0, response = GetShopCartRes.class, retries = 2)
@ToString @EqualsAndHashCode
public class GetShopCartReq extends EmptyReq {
}

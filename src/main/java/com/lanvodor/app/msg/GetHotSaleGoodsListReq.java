package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
获取热卖榜
*/
@ApiMessage(action = "708", method = 1, response = GetHotSaleGoodsListRes.class, authLevel = 0)
@ToString @EqualsAndHashCode
public class GetHotSaleGoodsListReq extends EmptyReq {
}

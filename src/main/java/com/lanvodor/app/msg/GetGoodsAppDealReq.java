/*
 * In the reply, dealtype 1 matches lowest_app_goods and dealtype 2 matches jd_app_goods.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 价格工具：取待处理的商品。dealtype 1 取比价（史低价）商品，2 取京东商品。
 */
@Data
@ApiMessage(action = "902", method = 0, response = GetGoodsAppDealRes.class, authLevel = 0)
public class GetGoodsAppDealReq extends ReqBase {
    Integer dealtype;
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 今日上新的商品列表（分页）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiMessage(path = "705", code = 1, response = GetTodayGoodsListRes.class, retries = 0)
public class GetTodayGoodsListReq extends PageReqBase {
    String sortby;
    String sortorder;
}

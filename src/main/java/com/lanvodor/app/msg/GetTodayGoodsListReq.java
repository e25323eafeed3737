/*
 * Only sorting is set here. Paging fields come from PageReqBase and count toward equality through
 * callSuper = true.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 今日上新的商品列表（分页）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiMessage(action = "705", method = 1, response = GetTodayGoodsListRes.class, authLevel = 0)
public class GetTodayGoodsListReq extends PageReqBase {
    String sortby;
    String sortorder;
}

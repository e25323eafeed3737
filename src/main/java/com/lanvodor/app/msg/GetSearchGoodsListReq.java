/*
 * sortby and sortorder are free-form strings with no checks here. The reply GetSearchGoodsListRes
 * adds nothing to GetBrandInfoRes.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 按关键字搜索商品（分页）。keywords 由调用方做 URL 编码。
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiMessage(action = "703", method = 1, response = GetSearchGoodsListRes.class, authLevel = 0)
public class GetSearchGoodsListReq extends PageReqBase {
    String keywords;
    String sortby;
    String sortorder;
}

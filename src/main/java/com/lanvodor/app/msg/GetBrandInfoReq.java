/*
 * Its reply type, GetBrandInfoRes, is also the parent of the search, label and advert list
 * replies.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 品牌下的商品列表（分页）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiMessage(action = "701", method = 1, response = GetBrandInfoRes.class, authLevel = 0)
public class GetBrandInfoReq extends PageReqBase {
    Integer brandid;
    String sortby;
    String sortorder;
}

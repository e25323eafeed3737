/*
 * Same shape as GetBrandInfoReq, with labelid in place of brandid. Its reply is a GetBrandInfoRes
 * subtype.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 标签下的商品列表（分页）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiMessage(action = "704", method = 1, response = GetLabelGoodsListRes.class, authLevel = 0)
public class GetLabelGoodsListReq extends PageReqBase {
    Integer labelid;
    String sortby;
    String sortorder;
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 标签下的商品列表（分页）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiMessage(path = "704", code = 1, response = GetLabelGoodsListRes.class, retries = 0)
public class GetLabelGoodsListReq extends PageReqBase {
    Integer labelid;
    String sortby;
    String sortorder;
}

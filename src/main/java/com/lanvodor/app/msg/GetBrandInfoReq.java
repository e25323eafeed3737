package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 品牌下的商品列表（分页）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiMessage(path = "701", code = 1, response = GetBrandInfoRes.class, retries = 0)
public class GetBrandInfoReq extends PageReqBase {
    Integer brandid;
    String sortby;
    String sortorder;
}

/*
 * brandid and listid take values from the brand_id and list_id lists of an earlier
 * GetHomeGoodsRes, joined with commas, for example "3,7".
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 首页分类下的商品、活动、广告（分页）。brandid / listid 为逗号分隔的过滤条件。
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiMessage(action = "707", method = 1, response = GetHomeGoodsRes.class, authLevel = 0)
public class GetHomeGoodsReq extends PageReqBase {
    Integer catid;
    String brandid;
    String listid;
}

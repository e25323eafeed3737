/*
 * Asks for several prices in one call by joining their ids in skuids; the reply array holds one
 * JdPriceRes per price, each carrying its own id.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 京东价格查询：skuids 为逗号分隔的 J_sku。
 * Goes to the price script, not to the shop API, so it carries no action; the reply is a bare JSON
 * array of JdPriceRes.
 */
@Data
@ApiMessage(script = "prices/mgets", action = "", method = 1, response = JdPriceRes.class, authLevel = 0)
public class JdPriceReq extends ReqBase {
    String skuids;
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 删除购物车中的商品，cartrecidlist 为逗号分隔的 cart_rec_id
 */
@ApiMessage(path = "219",
        code = 0,
        description = "正在删除商品",
        summary = "删除商品失败",
        response = DelCartRes.class,
        retries = 2)
@Data
public class DelCartReq extends ReqBase {
    String cartrecidlist;
}

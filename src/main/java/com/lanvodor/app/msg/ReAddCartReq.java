package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 将失效的商品重新加入购物车
 */
@ApiMessage(path = "220",
        code = 0,
        description = "正在重新加入购物车",
        summary = "重新加入购物车失败",
        response = ReAddCartRes.class,
        retries = 2)
@Data
public class ReAddCartReq extends ReqBase {
    String cartrecid;
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 修改购物车中商品的数量
 */
@ApiMessage(path = "218",
        code = 0,
        description = "正在修改数量",
        summary = "修改数量失败",
        response = EditorCartRes.class,
        retries = 2)
@Data
public class EditorCartReq extends ReqBase {
    String cartrecid;
    String goodsnumber;
}

/*
 * cartrecid and goodsnumber are both strings, so the caller writes the new quantity as text. The
 * reply carries the whole cart back.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 修改购物车中商品的数量
 */
@ApiMessage(action = "218",
        method = 0,
        progressText = "正在修改数量",
        failureText = "修改数量失败",
        response = EditorCartRes.class,
        authLevel = 2)
@Data
public class EditorCartReq extends ReqBase {
    String cartrecid;
    String goodsnumber;
}

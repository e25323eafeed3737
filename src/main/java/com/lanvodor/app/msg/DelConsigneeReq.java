package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 删除收货地址
 */
@ApiMessage(path = "202",
        code = 0,
        description = "正在删除收货地址",
        summary = "删除收货地址失败",
        response = DelConsigneeRes.class,
        retries = 2)
@Data
public class DelConsigneeReq extends ReqBase {
    Integer addressid;
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 获取常见问题的文章列表（分页）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiMessage(path = "606", code = 1, description = "正在获取数据", summary = "获取数据失败", response = GetCustomerServiceRes.class, retries = 0)
public class GetCustomerServiceReq extends PageReqBase {
    Integer articlecatid;
}

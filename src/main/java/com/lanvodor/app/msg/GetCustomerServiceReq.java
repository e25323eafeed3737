/*
 * articlecatid selects the article category to list. Paging comes from PageReqBase and counts
 * toward equality via callSuper = true.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 获取常见问题的文章列表（分页）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiMessage(action = "606", method = 1, progressText = "正在获取数据", failureText = "获取数据失败", response = GetCustomerServiceRes.class, authLevel = 0)
public class GetCustomerServiceReq extends PageReqBase {
    Integer articlecatid;
}

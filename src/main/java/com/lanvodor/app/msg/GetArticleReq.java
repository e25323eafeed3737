package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 获取文章或客服留言（分页）。articlecatid 与 articleid 均为 0 时取当前用户的留言记录；
 * 调用方自行带上 userid / token。
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiMessage(path = "605", code = 1, description = "正在获取数据", summary = "获取数据失败", response = GetArticleRes.class, retries = 0)
public class GetArticleReq extends PageReqBase {
    Integer articlecatid;
    Integer articleid;
}

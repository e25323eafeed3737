/*
 * Paging fields come from PageReqBase and count toward equality through callSuper = true. Both ids
 * are boxed, so the history case needs 0 set explicitly on each of them.
 */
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
@ApiMessage(action = "605", method = 1, progressText = "正在获取数据", failureText = "获取数据失败", response = GetArticleRes.class, authLevel = 0)
public class GetArticleReq extends PageReqBase {
    Integer articlecatid;
    Integer articleid;
}

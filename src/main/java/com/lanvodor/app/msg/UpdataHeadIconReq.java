/*
 * Request sent as action 107 with authLevel 2 that carries himg, and its reply type is
 * UpdataHeadIconRes.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

@Data
@ApiMessage(action = "107", method = 0, progressText = "正在设置头像", failureText ="设置头像失败", response = UpdataHeadIconRes.class, authLevel = 2)
public class UpdataHeadIconReq extends ReqBase {
    String himg;
}

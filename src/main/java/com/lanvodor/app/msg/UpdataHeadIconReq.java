package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * The reply is read into UpdataHeadIconRes, as the annotation's response names it.
 */
@Data
@ApiMessage(path = "107", code = 0, description = "正在设置头像", summary ="设置头像失败", response = UpdataHeadIconRes.class, retries = 2)
public class UpdataHeadIconReq extends ReqBase {
    String himg;
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 获取邀请好友（invitetype 0）或分享有礼（其他）的活动信息
 */
@ApiMessage(path = "227",
        code = 0,
        summary = "获取活动信息失败",
        response = GetInviteInfoRes.class,
        retries = 2)
@Data
public class GetInviteInfoReq extends ReqBase {
    Integer invitetype;
}

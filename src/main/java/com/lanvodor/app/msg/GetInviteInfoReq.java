/*
 * invitetype is boxed, so a null value is not the same as 0. Set it explicitly for the invite
 * case.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * 获取邀请好友（invitetype 0）或分享有礼（其他）的活动信息
 */
@ApiMessage(action = "227",
        method = 0,
        failureText = "获取活动信息失败",
        response = GetInviteInfoRes.class,
        authLevel = 2)
@Data
public class GetInviteInfoReq extends ReqBase {
    Integer invitetype;
}

package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
签到
*/
@ApiMessage(action = "221",
        method = 0,
        progressText = "正在签到",
        failureText = "签到失败",
        response = SignRes.class,
        authLevel = 2)
@ToString @EqualsAndHashCode
public class SignReq extends EmptyReq{

}

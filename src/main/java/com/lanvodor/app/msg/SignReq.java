package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
签到
*/
@ApiMessage(path = "221",
        code = 0,
        description = "正在签到",
        summary = "签到失败",
        response = SignRes.class,
        retries = 2)
@ToString @EqualsAndHashCode
public class SignReq extends EmptyReq{

}

package com.lanvodor.app.msg;

import lombok.ToString;

/**
 * 获取验证码的返回结果：只用 msg 提示用户
 */
@ToString
public class GetVerificationRes extends ResBase {
}

package com.lanvodor.app.msg;

/**
 * 删除收货地址的返回结果
 */
@lombok.Data
public class DelConsigneeRes extends ResBase {
}

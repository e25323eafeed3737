package com.lanvodor.app.msg;

/**
 * 取消收藏的返回结果
 */
@lombok.Data
public class DelCollectionRes extends ResBase {
}

/*
 * One element of the price array; p is a primitive float, so a missing price reads as 0.
 */
package com.lanvodor.app.msg;

/**
 * 一个商品的京东价：id 为 J_sku，p 为价格（元）
 */
@lombok.Data
public class JdPriceRes extends ResBase {
    String id;
    float p;
}

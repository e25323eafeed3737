package com.lanvodor.app.msg;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Carries the whole cart after the change, shaped as GetShopCartRes, so the cart screen handles it
 * as one.
 */
@ToString @EqualsAndHashCode(callSuper = true)
public class DelCartRes extends GetShopCartRes {
}

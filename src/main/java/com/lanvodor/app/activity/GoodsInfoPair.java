/*
 * Holds two brand goods entries, each null until set.
 */
package com.lanvodor.app.activity;

import com.lanvodor.app.msg.GetBrandInfoRes;

class GoodsInfoPair {
	GetBrandInfoRes.GoodsInfo first = null;
	GetBrandInfoRes.GoodsInfo second = null;
}

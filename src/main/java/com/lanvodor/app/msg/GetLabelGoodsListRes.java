package com.lanvodor.app.msg;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Shaped as GetBrandInfoRes and handled as one on the goods list screen; adds no state.
 */
@ToString @EqualsAndHashCode(callSuper = true)
public class GetLabelGoodsListRes extends GetBrandInfoRes {
}

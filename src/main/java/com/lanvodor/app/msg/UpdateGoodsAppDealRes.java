/*
 * Reply to UpdateGoodsAppDealReq that adds no fields beyond those in ResBase.
 */
package com.lanvodor.app.msg;

import lombok.Data;

@Data
public class UpdateGoodsAppDealRes extends ResBase {
}

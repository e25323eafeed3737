/*
 * Request for action 206 that edits a saved shipping address, sent with auth level 2 and showing
 * progress and failure texts.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;
import lombok.Data;

@Data
@ApiMessage(action = "206",
    method = 0,
    response = ModConsigneeRes.class,
    progressText = "正在提交数据",
    failureText = "修改收货地址失败"
, authLevel = 2)
public class ModConsigneeReq extends ReqBase {
  /**
   * Identifies which stored address is modified.
   */
  Integer addressid;
  String consignee;
  String mobile;
  String country;
  String province;
  String city;
  String district;
  String address;
  Integer isdefaut;
  String idcardno;
  String idcardphoto;
  String idcardnegativephoto;
}

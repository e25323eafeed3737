package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;
import lombok.Data;

@Data
@ApiMessage(path = "206",
    code = 0,
    response = ModConsigneeRes.class,
    description = "正在提交数据",
    summary = "修改收货地址失败"
, retries = 2)
public class ModConsigneeReq extends ReqBase {
  Integer addressid;
  String consignee;
  String mobile;
  String country;
  String province;
  String city;
  String district;
  String address;
  /**
   * isdefaut and addressid are boxed Integers, so either reads null when unset; no range is
   * checked here.
   */
  Integer isdefaut;
  String idcardno;
  String idcardphoto;
  String idcardnegativephoto;
}

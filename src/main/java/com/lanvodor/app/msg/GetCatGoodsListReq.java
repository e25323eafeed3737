/*
 * Request for action 702 at authLevel 0, adding three category ids and two sort strings to its
 * inherited fields; Lombok @Data supplies accessors.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;
import lombok.Data;

@ApiMessage(action = "702", method = 1, response = GetCatGoodsListRes.class, authLevel = 0)
@Data
public class GetCatGoodsListReq extends PageReqBase {

  Integer secondcatid;
  Integer thirdcatid;
  Integer additioncatid;
  String sortby;
  String sortorder;

}

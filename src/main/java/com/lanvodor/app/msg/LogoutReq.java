/*
 * Logout request bound to action 104, method 0, requiring auth level 0.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;
import lombok.Data;

@Data
@ApiMessage(action = "104",
method = 0,
response = LogoutRes.class
, authLevel = 0
)
public class LogoutReq extends ReqBase {
  String username;
}

/*
 * Reply to UpdataHeadIconReq that adds no fields beyond those ResBase holds.
 */
package com.lanvodor.app.msg;

import lombok.Data;

@Data
public class UpdataHeadIconRes extends ResBase {
}

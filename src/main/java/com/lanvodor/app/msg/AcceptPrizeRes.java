/*
 * Reply type named by AcceptPrizeReq, adding no fields to ResBase.
 */
package com.lanvodor.app.msg;

import lombok.Data;

@Data
public class AcceptPrizeRes extends ResBase {
}

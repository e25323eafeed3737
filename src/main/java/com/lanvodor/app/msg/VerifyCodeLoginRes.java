/*
 * Declared response for action 108; adds nothing to LoginRes.
 */
package com.lanvodor.app.msg;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class VerifyCodeLoginRes extends LoginRes {
}

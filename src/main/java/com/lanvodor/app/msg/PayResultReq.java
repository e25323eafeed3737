/*
 * Request message with no fields of its own, tied by its ApiMessage annotation to PayResultRes as
 * the response type.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

@ApiMessage(action = "-1", method = 0, response = PayResultRes.class)
public class PayResultReq extends ReqBase {
  @Override
  public String toString() {
    return "PayResultReq()";
  }

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof PayResultReq;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PayResultReq)) return false;
    final PayResultReq other = (PayResultReq) o;
    if (!other.canEqual(this)) return false;
    // With no fields to compare, any two instances that pass canEqual are equal.
    return true;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    // Returns 1 for every instance, which agrees with equals treating all instances as equal.
    return result;
  }
}

/*
 * Request for action 609 at authLevel 0 that adds no fields to EmptyReq and declares
 * GetCategoryInfoRes as its reply.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

@ApiMessage(action = "609", method = 1, response = GetCategoryInfoRes.class, authLevel = 0)
public class GetCategoryInfoReq extends EmptyReq {
  
  
  @Override
  public String toString() {
    return "GetCategoryInfoReq()";
  }

  @Override
  protected boolean canEqual(final Object other) {
    return other instanceof GetCategoryInfoReq;
  }

  /**
   * With no fields to compare, any two instances are equal once the type and canEqual checks pass.
   */
  @Override
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof GetCategoryInfoReq)) return false;
    final GetCategoryInfoReq other = (GetCategoryInfoReq) o;
    if (!other.canEqual(this)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A constant 1 agrees with equals, which treats all instances alike.
    final int result = 1;
    return result;
  }

}

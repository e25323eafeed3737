/*
 * Request for action 604 at authLevel 0 that adds no fields to EmptyReq and declares
 * GetCategoryListRes as its reply.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

@ApiMessage(action = "604", method = 1, response = GetCategoryListRes.class, authLevel = 0)
public class GetCategoryListReq extends EmptyReq {
  
  
  @Override
  public String toString() {
    return "GetCategoryListReq()";
  }

  @Override
  protected boolean canEqual(final Object other) {
    return other instanceof GetCategoryListReq;
  }

  /**
   * Having no fields, any two instances are equal once the instanceof and canEqual checks pass.
   */
  @Override
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof GetCategoryListReq)) return false;
    final GetCategoryListReq other = (GetCategoryListReq) o;
    if (!other.canEqual(this)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Always returns 1, consistent with equals treating every instance as equal.
    final int result = 1;
    return result;
  }

}

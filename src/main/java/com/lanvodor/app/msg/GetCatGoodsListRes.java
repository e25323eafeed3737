/*
 * Reply type for action 702 that reuses the fields of GetBrandInfoRes and adds none of its own.
 * Its equals and hashCode compare no fields, so any two instances match.
 */
package com.lanvodor.app.msg;

public class GetCatGoodsListRes extends GetBrandInfoRes {

  
  @Override
  public String toString() {
    return "GetCatGoodsListRes()";
  }

  /**
   * A subclass can override this so that its instances never equal plain GetCatGoodsListRes
   * objects.
   */
  @Override
  protected boolean canEqual(final Object other) {
    return other instanceof GetCatGoodsListRes;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof GetCatGoodsListRes)) return false;
    final GetCatGoodsListRes other = (GetCatGoodsListRes) o;
    if (!other.canEqual(this)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int result = 1;
    return result;
  }

}

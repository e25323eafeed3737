/*
 * Adds a boxed page number to ReqBase and defines equals, hashCode and toString over that one
 * field.
 */
package com.lanvodor.app.msg;

public class PageReqBase extends ReqBase {
  /**
   * Integer rather than int, so a page that was never set stays null instead of reading as 0.
   */
  Integer page;

  public void setPage(final java.lang.Integer page) {
    this.page = page;
  }

  @Override
  public String toString() {
    return "PageReqBase(page=" + this.getPage() + ")";
  }

  @Override
  protected boolean canEqual(final java.lang.Object other) {
    return other instanceof PageReqBase;
  }

  @Override
  public boolean equals(final java.lang.Object o) {
    if (o == this) return true;
    if (!(o instanceof PageReqBase)) return false;
    final PageReqBase other = (PageReqBase) o;
    if (!other.canEqual(this)) return false;
    final java.lang.Object this$page = this.getPage();
    final java.lang.Object other$page = other.getPage();
    // Integer.equals compares values, so two distinct Integer objects both holding 3 are equal.
    if (this$page == null ? other$page != null : !this$page.equals(other$page)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    final java.lang.Object $page = this.getPage();
    // For page 3 the result is 1*59 + 3 = 62; for a null page it is 1*59 + 43 = 102.
    result = result * PRIME + ($page == null ? 43 : $page.hashCode());
    return result;
  }

  public java.lang.Integer getPage() {
    return page;
  }
}

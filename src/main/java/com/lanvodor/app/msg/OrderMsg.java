/*
 * Carries three text values named left, right and down, set through setters and read through
 * getters, with equals and hashCode comparing and hashing all three in that order.
 */
package com.lanvodor.app.msg;

public class OrderMsg {
  /**
   * Package-access fields; any of them may stay null, and null is handled as an ordinary value by
   * equals and hashCode.
   */
  String left_msg_value;
  String right_msg_value;
  String down_msg_value;

  public void setDown_msg_value(String down_msg_value) {
    this.down_msg_value = down_msg_value;
  }

  public void setLeft_msg_value(String left_msg_value) {
    this.left_msg_value = left_msg_value;
  }

  public void setRight_msg_value(String right_msg_value) {
    this.right_msg_value = right_msg_value;
  }

  @Override
  public String toString() {
    // Unset values print as the text null.
    return "OrderMsg(left_msg_value=" + this.getLeft_msg_value() + ", right_msg_value=" + this.getRight_msg_value() + ", down_msg_value=" + this.getDown_msg_value() + ")";
  }

  protected boolean canEqual(Object other) {
    return other instanceof OrderMsg;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof OrderMsg)) return false;
    final OrderMsg other = (OrderMsg) o;
    // The symmetry check goes through the other object's canEqual, so a subclass can refuse
    // comparison with a plain OrderMsg.
    if (!other.canEqual(this)) return false;
    final java.lang.Object this$left_msg_value = this.getLeft_msg_value();
    final java.lang.Object other$left_msg_value = other.getLeft_msg_value();
    if (this$left_msg_value == null ? other$left_msg_value != null : !this$left_msg_value.equals(other$left_msg_value)) return false;
    final java.lang.Object this$right_msg_value = this.getRight_msg_value();
    final java.lang.Object other$right_msg_value = other.getRight_msg_value();
    if (this$right_msg_value == null ? other$right_msg_value != null : !this$right_msg_value.equals(other$right_msg_value)) return false;
    final java.lang.Object this$down_msg_value = this.getDown_msg_value();
    final java.lang.Object other$down_msg_value = other.getDown_msg_value();
    if (this$down_msg_value == null ? other$down_msg_value != null : !this$down_msg_value.equals(other$down_msg_value)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // With all three fields null: 1*59+43 = 102, 102*59+43 = 6061, 6061*59+43 = 357642, which is
    // the hash of an OrderMsg nothing was set on.
    final int PRIME = 59;
    int result = 1;
    final java.lang.Object $left_msg_value = this.getLeft_msg_value();
    result = result * PRIME + ($left_msg_value == null ? 43 : $left_msg_value.hashCode());
    final java.lang.Object $right_msg_value = this.getRight_msg_value();
    result = result * PRIME + ($right_msg_value == null ? 43 : $right_msg_value.hashCode());
    final java.lang.Object $down_msg_value = this.getDown_msg_value();
    result = result * PRIME + ($down_msg_value == null ? 43 : $down_msg_value.hashCode());
    return result;
  }

  public java.lang.String getLeft_msg_value() {
    return left_msg_value;
  }

  public java.lang.String getRight_msg_value() {
    return right_msg_value;
  }

  public java.lang.String getDown_msg_value() {
    return down_msg_value;
  }
}

/*
 * Holds one goods line of an order as text fields plus a list of Attr values, filled through
 * setters and read back through getters. Every quantity, weight and price is kept as a String, so
 * nothing is parsed or computed here, and equality compares the text exactly. equals, hashCode and
 * toString all read the fields through the getters and walk them in the same fixed order. A field
 * added to the class has to be added to all three, or equal objects could hash differently or
 * print incompletely.
 */
package com.lanvodor.app.msg;

import java.util.List;

public class OrderGoodsInfo {
  /**
   * Fields have package access, so classes in this package can assign them directly without going
   * through the setters.
   */
  String goods_id;
  String goods_name;
  String goods_info_id;
  String goods_url;
  String goods_number;
  String buy_small_img;
  String goods_weight;
  /**
   * The four target_* values are strings, so "10" and "10.00" are unequal in equals and produce
   * different hashes.
   */
  String target_promote_price;
  String target_market_price;
  String target_goods_amount;
  String target_customs_price;
  /**
   * The list reference is stored and returned as given, so a caller that later changes its own
   * list also changes this object's equality, hash and printed form.
   */
  List<Attr> attr_list;

  /**
   * Stores the caller's list without copying it; null is accepted and is treated as a distinct
   * value by equals and hashCode.
   */
  public void setAttr_list(List<Attr> attr_list) {
    this.attr_list = attr_list;
  }

  public void setBuy_small_img(String buy_small_img) {
    this.buy_small_img = buy_small_img;
  }

  public void setGoods_id(String goods_id) {
    this.goods_id = goods_id;
  }

  public void setGoods_info_id(String goods_info_id) {
    this.goods_info_id = goods_info_id;
  }

  public void setGoods_name(String goods_name) {
    this.goods_name = goods_name;
  }

  public void setGoods_number(String goods_number) {
    this.goods_number = goods_number;
  }

  public void setGoods_url(String goods_url) {
    this.goods_url = goods_url;
  }

  public void setGoods_weight(String goods_weight) {
    this.goods_weight = goods_weight;
  }

  public void setTarget_customs_price(String target_customs_price) {
    this.target_customs_price = target_customs_price;
  }

  public void setTarget_goods_amount(String target_goods_amount) {
    this.target_goods_amount = target_goods_amount;
  }

  public void setTarget_market_price(String target_market_price) {
    this.target_market_price = target_market_price;
  }

  public void setTarget_promote_price(String target_promote_price) {
    this.target_promote_price = target_promote_price;
  }

  @Override
  public String toString() {
    // Null fields print as the text null; attr_list prints through the list's own toString, so how
    // each element appears depends on Attr.toString.
    return "OrderGoodsInfo(goods_id=" + this.getGoods_id() + ", goods_name=" + this.getGoods_name() + ", goods_info_id=" + this.getGoods_info_id() + ", goods_url=" + this.getGoods_url() + ", goods_number=" + this.getGoods_number() + ", buy_small_img=" + this.getBuy_small_img() + ", goods_weight=" + this.getGoods_weight() + ", target_promote_price=" + this.getTarget_promote_price() + ", target_market_price=" + this.getTarget_market_price() + ", target_goods_amount=" + this.getTarget_goods_amount() + ", target_customs_price=" + this.getTarget_customs_price() + ", attr_list=" + this.getAttr_list() + ")";
  }

  /**
   * equals calls this on the other object, so a subclass that overrides it to accept only its own
   * type makes comparisons with a plain OrderGoodsInfo fail in both directions.
   */
  protected boolean canEqual(Object other) {
    return other instanceof OrderGoodsInfo;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // instanceof is false for null, so equals(null) returns false here without a separate null
    // check.
    if (!(o instanceof OrderGoodsInfo)) return false;
    final OrderGoodsInfo other = (OrderGoodsInfo) o;
    // Asking the other object rather than this one keeps the result symmetric when one side is a
    // subclass.
    if (!other.canEqual(this)) return false;
    final java.lang.Object this$goods_id = this.getGoods_id();
    final java.lang.Object other$goods_id = other.getGoods_id();
    // Each field pair counts as equal when both are null or when equals holds; the first mismatch
    // returns false, so later fields are not read.
    if (this$goods_id == null ? other$goods_id != null : !this$goods_id.equals(other$goods_id)) return false;
    final java.lang.Object this$goods_name = this.getGoods_name();
    final java.lang.Object other$goods_name = other.getGoods_name();
    if (this$goods_name == null ? other$goods_name != null : !this$goods_name.equals(other$goods_name)) return false;
    final java.lang.Object this$goods_info_id = this.getGoods_info_id();
    final java.lang.Object other$goods_info_id = other.getGoods_info_id();
    if (this$goods_info_id == null ? other$goods_info_id != null : !this$goods_info_id.equals(other$goods_info_id)) return false;
    final java.lang.Object this$goods_url = this.getGoods_url();
    final java.lang.Object other$goods_url = other.getGoods_url();
    if (this$goods_url == null ? other$goods_url != null : !this$goods_url.equals(other$goods_url)) return false;
    final java.lang.Object this$goods_number = this.getGoods_number();
    final java.lang.Object other$goods_number = other.getGoods_number();
    if (this$goods_number == null ? other$goods_number != null : !this$goods_number.equals(other$goods_number)) return false;
    final java.lang.Object this$buy_small_img = this.getBuy_small_img();
    final java.lang.Object other$buy_small_img = other.getBuy_small_img();
    if (this$buy_small_img == null ? other$buy_small_img != null : !this$buy_small_img.equals(other$buy_small_img)) return false;
    final java.lang.Object this$goods_weight = this.getGoods_weight();
    final java.lang.Object other$goods_weight = other.getGoods_weight();
    if (this$goods_weight == null ? other$goods_weight != null : !this$goods_weight.equals(other$goods_weight)) return false;
    final java.lang.Object this$target_promote_price = this.getTarget_promote_price();
    final java.lang.Object other$target_promote_price = other.getTarget_promote_price();
    if (this$target_promote_price == null ? other$target_promote_price != null : !this$target_promote_price.equals(other$target_promote_price)) return false;
    final java.lang.Object this$target_market_price = this.getTarget_market_price();
    final java.lang.Object other$target_market_price = other.getTarget_market_price();
    if (this$target_market_price == null ? other$target_market_price != null : !this$target_market_price.equals(other$target_market_price)) return false;
    final java.lang.Object this$target_goods_amount = this.getTarget_goods_amount();
    final java.lang.Object other$target_goods_amount = other.getTarget_goods_amount();
    if (this$target_goods_amount == null ? other$target_goods_amount != null : !this$target_goods_amount.equals(other$target_goods_amount)) return false;
    final java.lang.Object this$target_customs_price = this.getTarget_customs_price();
    final java.lang.Object other$target_customs_price = other.getTarget_customs_price();
    if (this$target_customs_price == null ? other$target_customs_price != null : !this$target_customs_price.equals(other$target_customs_price)) return false;
    final java.lang.Object this$attr_list = this.getAttr_list();
    final java.lang.Object other$attr_list = other.getAttr_list();
    // For standard List implementations, list equality compares elements one by one in order, so
    // the same Attr values in a different order make the objects unequal.
    if (this$attr_list == null ? other$attr_list != null : !this$attr_list.equals(other$attr_list)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running result by 59 and adds the field's hash, or 43 for a null
    // field; int arithmetic wraps on overflow and the result is still a valid hash.
    final int PRIME = 59;
    // With every field null, the first step gives 1*59+43 = 102 and the second 102*59+43 = 6061,
    // continuing the same way through all twelve fields.
    int result = 1;
    final java.lang.Object $goods_id = this.getGoods_id();
    result = result * PRIME + ($goods_id == null ? 43 : $goods_id.hashCode());
    final java.lang.Object $goods_name = this.getGoods_name();
    result = result * PRIME + ($goods_name == null ? 43 : $goods_name.hashCode());
    final java.lang.Object $goods_info_id = this.getGoods_info_id();
    result = result * PRIME + ($goods_info_id == null ? 43 : $goods_info_id.hashCode());
    final java.lang.Object $goods_url = this.getGoods_url();
    result = result * PRIME + ($goods_url == null ? 43 : $goods_url.hashCode());
    final java.lang.Object $goods_number = this.getGoods_number();
    result = result * PRIME + ($goods_number == null ? 43 : $goods_number.hashCode());
    final java.lang.Object $buy_small_img = this.getBuy_small_img();
    result = result * PRIME + ($buy_small_img == null ? 43 : $buy_small_img.hashCode());
    final java.lang.Object $goods_weight = this.getGoods_weight();
    result = result * PRIME + ($goods_weight == null ? 43 : $goods_weight.hashCode());
    final java.lang.Object $target_promote_price = this.getTarget_promote_price();
    result = result * PRIME + ($target_promote_price == null ? 43 : $target_promote_price.hashCode());
    final java.lang.Object $target_market_price = this.getTarget_market_price();
    result = result * PRIME + ($target_market_price == null ? 43 : $target_market_price.hashCode());
    final java.lang.Object $target_goods_amount = this.getTarget_goods_amount();
    result = result * PRIME + ($target_goods_amount == null ? 43 : $target_goods_amount.hashCode());
    final java.lang.Object $target_customs_price = this.getTarget_customs_price();
    result = result * PRIME + ($target_customs_price == null ? 43 : $target_customs_price.hashCode());
    final java.lang.Object $attr_list = this.getAttr_list();
    // Objects that pass equals hold equal values in every field, and the fields are folded in the
    // same order, so they always produce the same result here.
    result = result * PRIME + ($attr_list == null ? 43 : $attr_list.hashCode());
    return result;
  }

  /**
   * Getters return the stored values directly; equals, hashCode and toString read through them
   * rather than through the fields.
   */
  public java.lang.String getGoods_id() {
    return goods_id;
  }

  public java.lang.String getGoods_name() {
    return goods_name;
  }

  public java.lang.String getGoods_info_id() {
    return goods_info_id;
  }

  public java.lang.String getGoods_url() {
    return goods_url;
  }

  public java.lang.String getGoods_number() {
    return goods_number;
  }

  public java.lang.String getBuy_small_img() {
    return buy_small_img;
  }

  public java.lang.String getGoods_weight() {
    return goods_weight;
  }

  public java.lang.String getTarget_promote_price() {
    return target_promote_price;
  }

  public java.lang.String getTarget_market_price() {
    return target_market_price;
  }

  public java.lang.String getTarget_goods_amount() {
    return target_goods_amount;
  }

  public java.lang.String getTarget_customs_price() {
    return target_customs_price;
  }

  /**
   * Returns the same list instance that was set, not a copy.
   */
  public java.util.List<Attr> getAttr_list() {
    return attr_list;
  }
}

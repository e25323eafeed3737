/*
 * Reply to the category-info request, holding a three-level tree. Data carries a code and a list
 * of Category. Each Category holds brands plus an insertion-ordered map of SubCategoryItem, and
 * each of those pairs one SecondCategoryItem with a list of ThirdCategoryItem. Setters store the
 * given reference as is and getters return it. toString, equals and hashCode walk the same fields,
 * so printing, comparing or hashing a response descends the whole tree. Fields are
 * package-private, so classes in this package can also reach them without accessors.
 */
package com.lanvodor.app.msg;

import java.util.LinkedHashMap;
import java.util.List;

public class GetCategoryInfoRes extends ResBase {
  /**
   * Root of the payload and the only field equals and hashCode look at here. It may be null, and
   * null counts as its own value.
   */
  Data data;

  public void setData(final Data data) { this.data = data; }

  @Override
  public String toString() {
    // Nested values print through their own toString, so this single call renders every category,
    // brand and child item in the tree.
    return "GetCategoryInfoRes(data=" + getData() + ")";
  }

  @Override
  protected boolean canEqual(final Object other) {
    return other instanceof GetCategoryInfoRes;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof GetCategoryInfoRes)) return false;
    final GetCategoryInfoRes other = (GetCategoryInfoRes) o;
    // The call runs on the other object, so a subclass instance passed in can refuse equality even
    // though the instanceof check passed.
    if (!other.canEqual(this)) return false;
    final Object this$data = this.getData();
    final Object other$data = other.getData();
    // Two nulls match and null against non-null does not. Otherwise the result comes from
    // Data.equals, which recurses into the category list.
    if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int result = 1;
    final Object $data = this.getData();
    // With data null the result is 1*59 + 43 = 102. Otherwise it is 59 plus data.hashCode(), and
    // int arithmetic wraps on overflow without error.
    return result * 59 + ($data == null ? 43 : $data.hashCode());
  }

  public Data getData() { return this.data; }

  /**
   * Leaf of the tree: one third-level entry with an id, a name, a url and an image, each of which
   * may be null.
   */
  public static class ThirdCategoryItem {
    Integer third_cat_id;
    String third_cat_name;
    String third_top_url;
    String third_cat_image;

    public void setThird_cat_id(final Integer third_cat_id) { this.third_cat_id = third_cat_id; }

    public void setThird_cat_name(final String third_cat_name) { this.third_cat_name = third_cat_name; }

    public void setThird_top_url(final String third_top_url) { this.third_top_url = third_top_url; }

    public void setThird_cat_image(final String third_cat_image) { this.third_cat_image = third_cat_image; }

    @Override
    public String toString() {
      return "GetCategoryInfoRes.ThirdCategoryItem(third_cat_id=" + getThird_cat_id() + ", third_cat_name=" + getThird_cat_name() + ", third_top_url=" + getThird_top_url() + ", third_cat_image=" + getThird_cat_image() + ")";
    }

    /**
     * Not an override here, since the nested classes extend Object directly. It still gives
     * subclasses a hook to opt out of equality with this type.
     */
    protected boolean canEqual(final Object other) {
      return other instanceof ThirdCategoryItem;
    }

    @Override
    public boolean equals(final Object o) {
      if (o == this) return true;
      if (!(o instanceof ThirdCategoryItem)) return false;
      final ThirdCategoryItem other = (ThirdCategoryItem) o;
      if (!other.canEqual(this)) return false;
      final Object this$third_cat_id = this.getThird_cat_id();
      final Object other$third_cat_id = other.getThird_cat_id();
      // Each field check follows one rule: a match if both are null or equals() holds. The first
      // mismatch returns false without looking at later fields.
      if (this$third_cat_id == null ? other$third_cat_id != null : !this$third_cat_id.equals(other$third_cat_id)) return false;
      final Object this$third_cat_name = this.getThird_cat_name();
      final Object other$third_cat_name = other.getThird_cat_name();
      if (this$third_cat_name == null ? other$third_cat_name != null : !this$third_cat_name.equals(other$third_cat_name)) return false;
      final Object this$third_top_url = this.getThird_top_url();
      final Object other$third_top_url = other.getThird_top_url();
      if (this$third_top_url == null ? other$third_top_url != null : !this$third_top_url.equals(other$third_top_url)) return false;
      final Object this$third_cat_image = this.getThird_cat_image();
      final Object other$third_cat_image = other.getThird_cat_image();
      if (this$third_cat_image == null ? other$third_cat_image != null : !this$third_cat_image.equals(other$third_cat_image)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      final int result = 1;
      final Object $third_cat_id = this.getThird_cat_id();
      // Fields fold in declaration order as hash*59 plus the field hash, or 43 for null. With all
      // four fields null the steps give 102, 6061, 357642, then 21100921.
      int hash = result * 59 + ($third_cat_id == null ? 43 : $third_cat_id.hashCode());
      final Object $third_cat_name = this.getThird_cat_name();
      hash = hash * 59 + ($third_cat_name == null ? 43 : $third_cat_name.hashCode());
      final Object $third_top_url = this.getThird_top_url();
      hash = hash * 59 + ($third_top_url == null ? 43 : $third_top_url.hashCode());
      final Object $third_cat_image = this.getThird_cat_image();
      hash = hash * 59 + ($third_cat_image == null ? 43 : $third_cat_image.hashCode());
      return hash;
    }

    public Integer getThird_cat_id() { return this.third_cat_id; }

    public String getThird_cat_name() { return this.third_cat_name; }

    public String getThird_top_url() { return this.third_top_url; }

    public String getThird_cat_image() { return this.third_cat_image; }
  }

  /**
   * Second-level entry data. second_sort_order is declared at the very end of the class, yet
   * toString, equals and hashCode all include it as their last field.
   */
  public static class SecondCategoryItem {
    Integer second_cat_id;
    String second_cat_name;
    String second_top_url;

    public void setSecond_cat_id(final Integer second_cat_id) { this.second_cat_id = second_cat_id; }

    public void setSecond_cat_name(final String second_cat_name) { this.second_cat_name = second_cat_name; }

    /**
     * Assigns a field declared further down the class, which Java allows, since fields are in
     * scope in every method of the class.
     */
    public void setSecond_sort_order(final Integer second_sort_order) { this.second_sort_order = second_sort_order; }

    public void setSecond_top_url(final String second_top_url) { this.second_top_url = second_top_url; }

    @Override
    public String toString() {
      return "GetCategoryInfoRes.SecondCategoryItem(second_cat_id=" + getSecond_cat_id() + ", second_cat_name=" + getSecond_cat_name() + ", second_top_url=" + getSecond_top_url() + ", second_sort_order=" + getSecond_sort_order() + ")";
    }

    protected boolean canEqual(final Object other) {
      return other instanceof SecondCategoryItem;
    }

    @Override
    public boolean equals(final Object o) {
      if (o == this) return true;
      if (!(o instanceof SecondCategoryItem)) return false;
      final SecondCategoryItem other = (SecondCategoryItem) o;
      if (!other.canEqual(this)) return false;
      final Object this$second_cat_id = this.getSecond_cat_id();
      final Object other$second_cat_id = other.getSecond_cat_id();
      if (this$second_cat_id == null ? other$second_cat_id != null : !this$second_cat_id.equals(other$second_cat_id)) return false;
      final Object this$second_cat_name = this.getSecond_cat_name();
      final Object other$second_cat_name = other.getSecond_cat_name();
      if (this$second_cat_name == null ? other$second_cat_name != null : !this$second_cat_name.equals(other$second_cat_name)) return false;
      final Object this$second_top_url = this.getSecond_top_url();
      final Object other$second_top_url = other.getSecond_top_url();
      if (this$second_top_url == null ? other$second_top_url != null : !this$second_top_url.equals(other$second_top_url)) return false;
      final Object this$second_sort_order = this.getSecond_sort_order();
      final Object other$second_sort_order = other.getSecond_sort_order();
      // Integer values are compared with equals, so two sort orders match by value even when they
      // are separate boxed objects.
      if (this$second_sort_order == null ? other$second_sort_order != null : !this$second_sort_order.equals(other$second_sort_order)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      final int result = 1;
      final Object $second_cat_id = this.getSecond_cat_id();
      int hash = result * 59 + ($second_cat_id == null ? 43 : $second_cat_id.hashCode());
      final Object $second_cat_name = this.getSecond_cat_name();
      hash = hash * 59 + ($second_cat_name == null ? 43 : $second_cat_name.hashCode());
      final Object $second_top_url = this.getSecond_top_url();
      hash = hash * 59 + ($second_top_url == null ? 43 : $second_top_url.hashCode());
      final Object $second_sort_order = this.getSecond_sort_order();
      // The sort order is folded in last. Reordering these steps would change every hash value
      // while equals stayed the same.
      hash = hash * 59 + ($second_sort_order == null ? 43 : $second_sort_order.hashCode());
      return hash;
    }

    public Integer getSecond_cat_id() { return this.second_cat_id; }

    public String getSecond_cat_name() { return this.second_cat_name; }

    public String getSecond_top_url() { return this.second_top_url; }

    public Integer getSecond_sort_order() { return this.second_sort_order; }
    Integer second_sort_order;
  }

  /**
   * Links one second-level entry with its third-level children. Either part may be null, and each
   * null compares and hashes as its own value.
   */
  public static class SubCategoryItem {
    SecondCategoryItem second;
    /**
     * List equality depends on order. The same third-level items in a different order make two
     * SubCategoryItem objects unequal.
     */
    List<ThirdCategoryItem> third;

    public void setSecond(final SecondCategoryItem second) { this.second = second; }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here and change
     * hashCode. Avoid changing it while the item sits in a hash-based collection.
     */
    public void setThird(final List<ThirdCategoryItem> third) { this.third = third; }

    @Override
    public String toString() {
      return "GetCategoryInfoRes.SubCategoryItem(second=" + getSecond() + ", third=" + getThird() + ")";
    }

    protected boolean canEqual(final Object other) {
      return other instanceof SubCategoryItem;
    }

    @Override
    public boolean equals(final Object o) {
      if (o == this) return true;
      if (!(o instanceof SubCategoryItem)) return false;
      final SubCategoryItem other = (SubCategoryItem) o;
      if (!other.canEqual(this)) return false;
      final Object this$second = this.getSecond();
      final Object other$second = other.getSecond();
      // Delegates to SecondCategoryItem.equals, so this check covers all four of that entry's
      // fields.
      if (this$second == null ? other$second != null : !this$second.equals(other$second)) return false;
      final Object this$third = this.getThird();
      final Object other$third = other.getThird();
      if (this$third == null ? other$third != null : !this$third.equals(other$third)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      final int result = 1;
      final Object $second = this.getSecond();
      int hash = result * 59 + ($second == null ? 43 : $second.hashCode());
      final Object $third = this.getThird();
      // List.hashCode folds in each element's hash in order, so this walks the whole third list
      // and every item in it.
      hash = hash * 59 + ($third == null ? 43 : $third.hashCode());
      return hash;
    }

    public SecondCategoryItem getSecond() { return this.second; }

    public List<ThirdCategoryItem> getThird() { return this.third; }
  }

  /**
   * Brand entry listed under a first-level category: an id, a logo, a name and a url, each
   * possibly null.
   */
  public static class Brand {
    Integer brand_id;
    String brand_logo;
    String brand_name;
    String top_brand_url;

    public void setBrand_id(final Integer brand_id) { this.brand_id = brand_id; }

    public void setBrand_logo(final String brand_logo) { this.brand_logo = brand_logo; }

    public void setBrand_name(final String brand_name) { this.brand_name = brand_name; }

    public void setTop_brand_url(final String top_brand_url) { this.top_brand_url = top_brand_url; }

    @Override
    public String toString() {
      return "GetCategoryInfoRes.Brand(brand_id=" + getBrand_id() + ", brand_logo=" + getBrand_logo() + ", brand_name=" + getBrand_name() + ", top_brand_url=" + getTop_brand_url() + ")";
    }

    protected boolean canEqual(final Object other) {
      return other instanceof Brand;
    }

    @Override
    public boolean equals(final Object o) {
      if (o == this) return true;
      // GetCategoryInfoRes.Brand is the same nested class referred to as Brand elsewhere in this
      // file, so qualifying the name changes nothing.
      if (!(o instanceof GetCategoryInfoRes.Brand)) return false;
      final GetCategoryInfoRes.Brand other = (GetCategoryInfoRes.Brand) o;
      if (!other.canEqual(this)) return false;
      final Object this$brand_id = this.getBrand_id();
      final Object other$brand_id = other.getBrand_id();
      if (this$brand_id == null ? other$brand_id != null : !this$brand_id.equals(other$brand_id)) return false;
      final Object this$brand_logo = this.getBrand_logo();
      final Object other$brand_logo = other.getBrand_logo();
      if (this$brand_logo == null ? other$brand_logo != null : !this$brand_logo.equals(other$brand_logo)) return false;
      final Object this$brand_name = this.getBrand_name();
      final Object other$brand_name = other.getBrand_name();
      if (this$brand_name == null ? other$brand_name != null : !this$brand_name.equals(other$brand_name)) return false;
      final Object this$top_brand_url = this.getTop_brand_url();
      final Object other$top_brand_url = other.getTop_brand_url();
      if (this$top_brand_url == null ? other$top_brand_url != null : !this$top_brand_url.equals(other$top_brand_url)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      final int result = 1;
      final Object $brand_id = this.getBrand_id();
      // Only Integer.hashCode of the id enters here. For example, with brand_id 7 and the rest
      // null the steps give 66, 3937, 232326, then 13707277.
      int hash = result * 59 + ($brand_id == null ? 43 : $brand_id.hashCode());
      final Object $brand_logo = this.getBrand_logo();
      hash = hash * 59 + ($brand_logo == null ? 43 : $brand_logo.hashCode());
      final Object $brand_name = this.getBrand_name();
      hash = hash * 59 + ($brand_name == null ? 43 : $brand_name.hashCode());
      final Object $top_brand_url = this.getTop_brand_url();
      hash = hash * 59 + ($top_brand_url == null ? 43 : $top_brand_url.hashCode());
      return hash;
    }

    public Integer getBrand_id() { return this.brand_id; }

    public String getBrand_logo() { return this.brand_logo; }

    public String getBrand_name() { return this.brand_name; }

    public String getTop_brand_url() { return this.top_brand_url; }
  }

  /**
   * First-level node: its id and name, the brands shown for it, and its second-level children.
   */
  public static class Category {
    Integer first_cat_id;
    String first_cat_name;
    /**
     * Compared with List.equals, so brand order matters for equality and hashing just as the
     * third-level lists do.
     */
    List<Brand> brand;
    /**
     * LinkedHashMap keeps entries in the order they were put, which is the order toString and any
     * iteration see. Map.equals and Map.hashCode ignore that order.
     */
    LinkedHashMap<Integer, SubCategoryItem> category;

    public void setBrand(final List<Brand> brand) { this.brand = brand; }

    /**
     * The parameter type is LinkedHashMap, not Map, so callers must supply that class. The same
     * instance is stored, not a copy.
     */
    public void setCategory(final LinkedHashMap<Integer, SubCategoryItem> category) { this.category = category; }

    public void setFirst_cat_id(final Integer first_cat_id) { this.first_cat_id = first_cat_id; }

    public void setFirst_cat_name(final String first_cat_name) { this.first_cat_name = first_cat_name; }

    @Override
    public String toString() {
      return "GetCategoryInfoRes.Category(first_cat_id=" + getFirst_cat_id() + ", first_cat_name=" + getFirst_cat_name() + ", brand=" + getBrand() + ", category=" + getCategory() + ")";
    }

    protected boolean canEqual(final Object other) {
      return other instanceof Category;
    }

    @Override
    public boolean equals(final Object o) {
      if (o == this) return true;
      if (!(o instanceof GetCategoryInfoRes.Category)) return false;
      final GetCategoryInfoRes.Category other = (GetCategoryInfoRes.Category) o;
      if (!other.canEqual(this)) return false;
      final Object this$first_cat_id = this.getFirst_cat_id();
      final Object other$first_cat_id = other.getFirst_cat_id();
      if (this$first_cat_id == null ? other$first_cat_id != null : !this$first_cat_id.equals(other$first_cat_id)) return false;
      final Object this$first_cat_name = this.getFirst_cat_name();
      final Object other$first_cat_name = other.getFirst_cat_name();
      if (this$first_cat_name == null ? other$first_cat_name != null : !this$first_cat_name.equals(other$first_cat_name)) return false;
      final Object this$brand = this.getBrand();
      final Object other$brand = other.getBrand();
      if (this$brand == null ? other$brand != null : !this$brand.equals(other$brand)) return false;
      final Object this$category = this.getCategory();
      final Object other$category = other.getCategory();
      // Map equality matches entries by Integer key and SubCategoryItem.equals, regardless of
      // insertion order. Two maps filled in different orders still compare equal.
      if (this$category == null ? other$category != null : !this$category.equals(other$category)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      final int result = 1;
      final Object $first_cat_id = this.getFirst_cat_id();
      int hash = result * 59 + ($first_cat_id == null ? 43 : $first_cat_id.hashCode());
      final Object $first_cat_name = this.getFirst_cat_name();
      hash = hash * 59 + ($first_cat_name == null ? 43 : $first_cat_name.hashCode());
      final Object $brand = this.getBrand();
      hash = hash * 59 + ($brand == null ? 43 : $brand.hashCode());
      final Object $category = this.getCategory();
      // Map.hashCode is the sum of entry hashes, so entry order has no effect on this value
      // either, which keeps it consistent with equals.
      hash = hash * 59 + ($category == null ? 43 : $category.hashCode());
      return hash;
    }

    public Integer getFirst_cat_id() { return this.first_cat_id; }

    public String getFirst_cat_name() { return this.first_cat_name; }

    public List<Brand> getBrand() { return this.brand; }

    public LinkedHashMap<Integer, SubCategoryItem> getCategory() { return this.category; }
  }

  /**
   * Top of the payload, holding a string code and the list of first-level categories.
   */
  public static class Data {
    String code;
    List<Category> category_list;

    public void setCategory_list(final List<Category> category_list) { this.category_list = category_list; }

    public void setCode(final String code) { this.code = code; }

    @Override
    public String toString() {
      return "GetCategoryInfoRes.Data(code=" + getCode() + ", category_list=" + getCategory_list() + ")";
    }

    protected boolean canEqual(final Object other) {
      return other instanceof Data;
    }

    @Override
    public boolean equals(final Object o) {
      if (o == this) return true;
      if (!(o instanceof GetCategoryInfoRes.Data)) return false;
      final GetCategoryInfoRes.Data other = (GetCategoryInfoRes.Data) o;
      if (!other.canEqual(this)) return false;
      final Object this$code = this.getCode();
      final Object other$code = other.getCode();
      if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
      final Object this$category_list = this.getCategory_list();
      final Object other$category_list = other.getCategory_list();
      // List.equals compares Category objects pairwise in order. One call can therefore descend
      // through brands, second-level maps and third-level lists.
      if (this$category_list == null ? other$category_list != null : !this$category_list.equals(other$category_list)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      final int result = 1;
      final Object $code = this.getCode();
      int hash = result * 59 + ($code == null ? 43 : $code.hashCode());
      final Object $category_list = this.getCategory_list();
      // With both fields null the steps give 102 and then 102*59 + 43 = 6061. The enclosing
      // response then hashes to 59 + 6061 = 6120.
      hash = hash * 59 + ($category_list == null ? 43 : $category_list.hashCode());
      return hash;
    }

    public String getCode() { return this.code; }

    public List<Category> getCategory_list() { return this.category_list; }
  }
}

/*
 * Holds the parsed result of a brand-info request: a top-level response wrapping one Data payload,
 * which carries a code string, one BrandInfo, a list of SortItem options, a list of GoodsInfo
 * entries and two activity strings. Every class here is a plain mutable holder filled through
 * setters, or by direct field access from inside this package, since the fields have no access
 * modifier. Each class builds toString, equals and hashCode from all of its own fields in
 * declaration order, and they nest downward: the response compares its Data, Data compares its
 * BrandInfo and its lists, and the lists compare their SortItem and GoodsInfo elements. No field
 * is validated and no order of setter calls is required, so any field may be null when read.
 */
package com.lanvodor.app.msg;

import java.util.Arrays;
import java.util.List;

/**
 * Adds a single Data payload to ResBase; equals, hashCode and toString here look only at that
 * payload and do not consult anything inherited from ResBase.
 */
public class GetBrandInfoRes extends ResBase {
    /**
     * May be null until setData is called; it is the only value that decides equality and the hash
     * of the response.
     */
    Data data;

    /**
     * Stores the given reference as is, so later changes made through the same Data object show up
     * here and change this object's hashCode.
     */
    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the payload through Data.toString, which in turn prints every nested object and
        // list, so the output grows with the size of goods_list; a null payload prints as
        // "data=null".
        return "GetBrandInfoRes(" +
                "data=" + getData() +
                ")";
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof GetBrandInfoRes;
    }

    @Override
    public boolean equals(Object o) {
        // Same instance is equal at once, without reading any field.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        if (!(o instanceof GetBrandInfoRes)) return false;
        final GetBrandInfoRes other = (GetBrandInfoRes) o;
        // Checking canEqual on the other side as well keeps equality symmetric when a subclass
        // narrows what it accepts.
        if (!other.canEqual(this)) return false;
        final Object this$data = this.getData();
        final Object other$data = other.getData();
        // Two null payloads count as equal; one null and one non-null count as different;
        // otherwise Data.equals decides.
        if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Worked example: with data null, result becomes 1 × 59 + 43 = 102; with data set, it is
        // 59 + data.hashCode(), which can wrap on int overflow.
        final int PRIME = 59;
        int result = 1;
        final Object $data = this.getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        return result;
    }

    public Data getData() {
        return this.data;
    }

    /**
     * Payload of the response; holds brand details, sort options, goods entries and two activity
     * strings, all optional and all part of its equality.
     */
    public static class Data {
        String code;
        BrandInfo brand_info;
        /**
         * A null list and an empty list are not equal under equals below, because the null check
         * treats null and non-null as different.
         */
        List<SortItem> sort_list;
        List<GoodsInfo> goods_list;
        String activity_thumb_image;
        String activity_message;

        /**
         * Like the other setters here, stores the value without checking or copying it.
         */
        public void setActivity_message(String activity_message) {
            this.activity_message = activity_message;
        }

        public void setActivity_thumb_image(String activity_thumb_image) {
            this.activity_thumb_image = activity_thumb_image;
        }

        public void setBrand_info(BrandInfo brand_info) {
            this.brand_info = brand_info;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setGoods_list(List<GoodsInfo> goods_list) {
            this.goods_list = goods_list;
        }

        public void setSort_list(List<SortItem> sort_list) {
            this.sort_list = sort_list;
        }

        @Override
        public String toString() {
            // Lists print through their own toString, which calls toString on each SortItem or
            // GoodsInfo element in order.
            return "GetBrandInfoRes.Data(" +
                    "code=" + getCode() +
                    ", brand_info=" + getBrand_info() +
                    ", sort_list=" + getSort_list() +
                    ", goods_list=" + getGoods_list() +
                    ", activity_thumb_image=" + getActivity_thumb_image() +
                    ", activity_message=" + getActivity_message() +
                    ")";
        }

        /**
         * Used the same way as the response's canEqual: equals asks the other Data whether it
         * accepts this one.
         */
        protected boolean canEqual(Object other) {
            return other instanceof Data;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof Data)) return false;
            final Data other = (Data) o;
            // Without this check a subclass of Data could equal a Data while the reverse
            // comparison said otherwise.
            if (!other.canEqual(this)) return false;
            final Object this$code = this.getCode();
            final Object other$code = other.getCode();
            // Each field uses the same null-safe test: both null is a match, exactly one null is a
            // mismatch, else the field's own equals decides.
            if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
            final Object this$brand_info = this.getBrand_info();
            final Object other$brand_info = other.getBrand_info();
            // BrandInfo.equals compares its three strings, so two distinct BrandInfo objects with
            // the same text are equal.
            if (this$brand_info == null ? other$brand_info != null : !this$brand_info.equals(other$brand_info))
                return false;
            final Object this$sort_list = this.getSort_list();
            final Object other$sort_list = other.getSort_list();
            // List equality is order-sensitive and element-wise, so the same sort options in a
            // different order make two Data objects unequal.
            if (this$sort_list == null ? other$sort_list != null : !this$sort_list.equals(other$sort_list))
                return false;
            final Object this$goods_list = this.getGoods_list();
            final Object other$goods_list = other.getGoods_list();
            // Each goods entry is compared with GoodsInfo.equals across all of its fields, so one
            // differing price string in any element is enough to fail.
            if (this$goods_list == null ? other$goods_list != null : !this$goods_list.equals(other$goods_list))
                return false;
            final Object this$activity_thumb_image = this.getActivity_thumb_image();
            final Object other$activity_thumb_image = other.getActivity_thumb_image();
            if (this$activity_thumb_image == null ? other$activity_thumb_image != null : !this$activity_thumb_image.equals(other$activity_thumb_image))
                return false;
            final Object this$activity_message = this.getActivity_message();
            final Object other$activity_message = other.getActivity_message();
            if (this$activity_message == null ? other$activity_message != null : !this$activity_message.equals(other$activity_message))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            // Fields are folded in declaration order, each step multiplying by 59 and adding the
            // field's hash or 43 for null; for example code and brand_info both null give 1 → 102
            // → 6061 before sort_list is added.
            int result = 1;
            final Object $code = this.getCode();
            result = result * PRIME + ($code == null ? 43 : $code.hashCode());
            final Object $brand_info = this.getBrand_info();
            result = result * PRIME + ($brand_info == null ? 43 : $brand_info.hashCode());
            final Object $sort_list = this.getSort_list();
            // A list's hash comes from its elements' hashes in order, so reordering or editing any
            // SortItem changes this value.
            result = result * PRIME + ($sort_list == null ? 43 : $sort_list.hashCode());
            final Object $goods_list = this.getGoods_list();
            result = result * PRIME + ($goods_list == null ? 43 : $goods_list.hashCode());
            final Object $activity_thumb_image = this.getActivity_thumb_image();
            result = result * PRIME + ($activity_thumb_image == null ? 43 : $activity_thumb_image.hashCode());
            final Object $activity_message = this.getActivity_message();
            result = result * PRIME + ($activity_message == null ? 43 : $activity_message.hashCode());
            // The multiplications wrap around on int overflow, so the result may be negative; only
            // its agreement with equals matters.
            return result;
        }

        public String getCode() {
            return this.code;
        }

        public BrandInfo getBrand_info() {
            return this.brand_info;
        }

        /**
         * Returns the stored list itself, so changes through it alter this object's equality and
         * hash.
         */
        public List<SortItem> getSort_list() {
            return this.sort_list;
        }

        /**
         * Returns the stored list itself, not a copy; edits to its GoodsInfo elements also change
         * this Data's hash.
         */
        public List<GoodsInfo> getGoods_list() {
            return this.goods_list;
        }

        public String getActivity_thumb_image() {
            return this.activity_thumb_image;
        }

        public String getActivity_message() {
            return this.activity_message;
        }
    }

    /**
     * Brand details as three strings; all three take part in equality, hashing and printing.
     */
    public static class BrandInfo {
        String brand_logo;
        String brand_name;
        String brand_desc;

        public void setBrand_desc(String brand_desc) {
            this.brand_desc = brand_desc;
        }

        public void setBrand_logo(String brand_logo) {
            this.brand_logo = brand_logo;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        @Override
        public String toString() {
            // Null fields print as the word null, so an empty BrandInfo prints as all nulls rather
            // than failing.
            return "GetBrandInfoRes.BrandInfo(" +
                    "brand_logo=" + getBrand_logo() +
                    ", brand_name=" + getBrand_name() +
                    ", brand_desc=" + getBrand_desc() +
                    ")";
        }

        /**
         * Lets equals below check that the other object also accepts a BrandInfo, as in the other
         * classes.
         */
        protected boolean canEqual(Object other) {
            return other instanceof BrandInfo;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof BrandInfo)) return false;
            final BrandInfo other = (BrandInfo) o;
            // Symmetry guard, the same as in Data and the response.
            if (!other.canEqual(this)) return false;
            final Object this$brand_logo = this.getBrand_logo();
            final Object other$brand_logo = other.getBrand_logo();
            // Strings are compared by content and case, so a logo path that differs only in letter
            // case is a mismatch.
            if (this$brand_logo == null ? other$brand_logo != null : !this$brand_logo.equals(other$brand_logo))
                return false;
            final Object this$brand_name = this.getBrand_name();
            final Object other$brand_name = other.getBrand_name();
            if (this$brand_name == null ? other$brand_name != null : !this$brand_name.equals(other$brand_name))
                return false;
            final Object this$brand_desc = this.getBrand_desc();
            final Object other$brand_desc = other.getBrand_desc();
            if (this$brand_desc == null ? other$brand_desc != null : !this$brand_desc.equals(other$brand_desc))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Worked example: with all three strings null, result goes 1 → 102 → 6061 → 357642.
            final int PRIME = 59;
            int result = 1;
            final Object $brand_logo = this.getBrand_logo();
            result = result * PRIME + ($brand_logo == null ? 43 : $brand_logo.hashCode());
            final Object $brand_name = this.getBrand_name();
            result = result * PRIME + ($brand_name == null ? 43 : $brand_name.hashCode());
            final Object $brand_desc = this.getBrand_desc();
            result = result * PRIME + ($brand_desc == null ? 43 : $brand_desc.hashCode());
            return result;
        }

        public String getBrand_logo() {
            return this.brand_logo;
        }

        public String getBrand_name() {
            return this.brand_name;
        }

        public String getBrand_desc() {
            return this.brand_desc;
        }
    }

    /**
     * One sort option: two strings plus an array of order values; unlike the other classes it
     * holds an array, so its methods use the deep Arrays helpers.
     */
    public static class SortItem {
        String sort_by;
        String sort_by_desc;
        /**
         * Plain array with no fixed length; it may be null, empty or contain null entries.
         */
        String[] sort_order;

        public void setSort_by(String sort_by) {
            this.sort_by = sort_by;
        }

        public void setSort_by_desc(String sort_by_desc) {
            this.sort_by_desc = sort_by_desc;
        }

        /**
         * Keeps the caller's array, so writing into that array later changes this item's equality
         * and hash.
         */
        public void setSort_order(String[] sort_order) {
            this.sort_order = sort_order;
        }

        @Override
        public String toString() {
            return "GetBrandInfoRes.SortItem(" +
                    "sort_by=" + getSort_by() +
                    ", sort_by_desc=" + getSort_by_desc() +
                    ", sort_order=" + Arrays.deepToString(getSort_order()) +
                    ")";
        }

        protected boolean canEqual(Object other) {
            return other instanceof SortItem;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof SortItem)) return false;
            final SortItem other = (SortItem) o;
            // Symmetry guard, as in the other classes.
            if (!other.canEqual(this)) return false;
            final Object this$sort_by = this.getSort_by();
            final Object other$sort_by = other.getSort_by();
            if (this$sort_by == null ? other$sort_by != null : !this$sort_by.equals(other$sort_by)) return false;
            final Object this$sort_by_desc = this.getSort_by_desc();
            final Object other$sort_by_desc = other.getSort_by_desc();
            if (this$sort_by_desc == null ? other$sort_by_desc != null : !this$sort_by_desc.equals(other$sort_by_desc))
                return false;
            // Compares array contents entry by entry, null-safe: two null arrays match, and arrays
            // with the same strings in the same order match even if they are distinct objects.
            if (!Arrays.deepEquals(this.getSort_order(), other.getSort_order())) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $sort_by = this.getSort_by();
            result = result * PRIME + ($sort_by == null ? 43 : $sort_by.hashCode());
            final Object $sort_by_desc = this.getSort_by_desc();
            result = result * PRIME + ($sort_by_desc == null ? 43 : $sort_by_desc.hashCode());
            // Arrays.deepHashCode(null) is 0, not the 43 used for null fields, so with all fields
            // null the result is 1 → 102 → 6061 → 6061 × 59 + 0 = 357599.
            result = result * PRIME + Arrays.deepHashCode(this.getSort_order());
            return result;
        }

        public String getSort_by() {
            return this.sort_by;
        }

        public String getSort_by_desc() {
            return this.sort_by_desc;
        }

        /**
         * Returns the stored array itself, so a caller can change its entries and with them this
         * item's hash.
         */
        public String[] getSort_order() {
            return this.sort_order;
        }
    }

    /**
     * One goods entry; holds display text, links and prices as strings and a few flag or id values
     * as Integer, and all of its fields take part in equality.
     */
    public static class GoodsInfo {
        String recomm_reason;
        /**
         * Integer, so it can be null when unset; equality compares the numeric value, so two
         * separately boxed equal ids match.
         */
        Integer goods_id;
        String goods_name;
        String target_discount;
        String network_id;
        /**
         * Kept as a string, so counts are compared and hashed as text, not as numbers.
         */
        String click_count;
        String network_name;
        String network_desc;
        String network_area_url;
        /**
         * Integer flag; null, 0 and 1 are three different values for equality and hashing.
         */
        Integer is_recommend_goods;
        String recommend_flag_url;
        /**
         * Prices are strings, so "10" and "10.00" count as different values in equals and
         * hashCode.
         */
        String target_promote_price;
        String target_market_price;
        String jd_price;
        String goods_thumb;
        String goods_url;
        String share_url;
        /**
         * Nullable Integer flags, compared by numeric value like goods_id.
         */
        Integer is_on_sale;
        Integer is_in_stock;
        String tax_package_desc;
        String goods_number_least;
        String goods_unit;
        String target_unit_promote_price;

        public void setClick_count(String click_count) {
            this.click_count = click_count;
        }

        public void setGoods_id(Integer goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_number_least(String goods_number_least) {
            this.goods_number_least = goods_number_least;
        }

        public void setGoods_thumb(String goods_thumb) {
            this.goods_thumb = goods_thumb;
        }

        public void setGoods_unit(String goods_unit) {
            this.goods_unit = goods_unit;
        }

        public void setGoods_url(String goods_url) {
            this.goods_url = goods_url;
        }

        public void setIs_in_stock(Integer is_in_stock) {
            this.is_in_stock = is_in_stock;
        }

        public void setIs_on_sale(Integer is_on_sale) {
            this.is_on_sale = is_on_sale;
        }

        public void setIs_recommend_goods(Integer is_recommend_goods) {
            this.is_recommend_goods = is_recommend_goods;
        }

        public void setJd_price(String jd_price) {
            this.jd_price = jd_price;
        }

        public void setNetwork_area_url(String network_area_url) {
            this.network_area_url = network_area_url;
        }

        public void setNetwork_desc(String network_desc) {
            this.network_desc = network_desc;
        }

        public void setNetwork_id(String network_id) {
            this.network_id = network_id;
        }

        public void setNetwork_name(String network_name) {
            this.network_name = network_name;
        }

        public void setRecomm_reason(String recomm_reason) {
            this.recomm_reason = recomm_reason;
        }

        public void setRecommend_flag_url(String recommend_flag_url) {
            this.recommend_flag_url = recommend_flag_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public void setTarget_discount(String target_discount) {
            this.target_discount = target_discount;
        }

        public void setTarget_market_price(String target_market_price) {
            this.target_market_price = target_market_price;
        }

        public void setTarget_promote_price(String target_promote_price) {
            this.target_promote_price = target_promote_price;
        }

        public void setTarget_unit_promote_price(String target_unit_promote_price) {
            this.target_unit_promote_price = target_unit_promote_price;
        }

        public void setTax_package_desc(String tax_package_desc) {
            this.tax_package_desc = tax_package_desc;
        }

        @Override
        public String toString() {
            // Prints all of the fields in declaration order; null values appear as null, and
            // Integer fields print as their numbers.
            return "GetBrandInfoRes.GoodsInfo(" +
                    "recomm_reason=" + getRecomm_reason() +
                    ", goods_id=" + getGoods_id() +
                    ", goods_name=" + getGoods_name() +
                    ", target_discount=" + getTarget_discount() +
                    ", network_id=" + getNetwork_id() +
                    ", click_count=" + getClick_count() +
                    ", network_name=" + getNetwork_name() +
                    ", network_desc=" + getNetwork_desc() +
                    ", network_area_url=" + getNetwork_area_url() +
                    ", is_recommend_goods=" + getIs_recommend_goods() +
                    ", recommend_flag_url=" + getRecommend_flag_url() +
                    ", target_promote_price=" + getTarget_promote_price() +
                    ", target_market_price=" + getTarget_market_price() +
                    ", jd_price=" + getJd_price() +
                    ", goods_thumb=" + getGoods_thumb() +
                    ", goods_url=" + getGoods_url() +
                    ", share_url=" + getShare_url() +
                    ", is_on_sale=" + getIs_on_sale() +
                    ", is_in_stock=" + getIs_in_stock() +
                    ", tax_package_desc=" + getTax_package_desc() +
                    ", goods_number_least=" + getGoods_number_least() +
                    ", goods_unit=" + getGoods_unit() +
                    ", target_unit_promote_price=" + getTarget_unit_promote_price() +
                    ")";
        }

        /**
         * Part of the same two-sided equality guard used in every class here.
         */
        protected boolean canEqual(Object other) {
            return other instanceof GoodsInfo;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof GoodsInfo)) return false;
            final GoodsInfo other = (GoodsInfo) o;
            // Symmetry guard, so a subclass of GoodsInfo cannot equal a plain GoodsInfo one way
            // only.
            if (!other.canEqual(this)) return false;
            final Object this$recomm_reason = this.getRecomm_reason();
            final Object other$recomm_reason = other.getRecomm_reason();
            // Fields are compared one after another in declaration order and the method returns
            // false at the first mismatch, so later fields are not read then.
            if (this$recomm_reason == null ? other$recomm_reason != null : !this$recomm_reason.equals(other$recomm_reason))
                return false;
            final Object this$goods_id = this.getGoods_id();
            final Object other$goods_id = other.getGoods_id();
            // Integer.equals compares values, so two boxed ids of 7 match even when they are
            // distinct objects.
            if (this$goods_id == null ? other$goods_id != null : !this$goods_id.equals(other$goods_id)) return false;
            final Object this$goods_name = this.getGoods_name();
            final Object other$goods_name = other.getGoods_name();
            if (this$goods_name == null ? other$goods_name != null : !this$goods_name.equals(other$goods_name))
                return false;
            final Object this$target_discount = this.getTarget_discount();
            final Object other$target_discount = other.getTarget_discount();
            if (this$target_discount == null ? other$target_discount != null : !this$target_discount.equals(other$target_discount))
                return false;
            final Object this$network_id = this.getNetwork_id();
            final Object other$network_id = other.getNetwork_id();
            if (this$network_id == null ? other$network_id != null : !this$network_id.equals(other$network_id))
                return false;
            final Object this$click_count = this.getClick_count();
            final Object other$click_count = other.getClick_count();
            if (this$click_count == null ? other$click_count != null : !this$click_count.equals(other$click_count))
                return false;
            final Object this$network_name = this.getNetwork_name();
            final Object other$network_name = other.getNetwork_name();
            if (this$network_name == null ? other$network_name != null : !this$network_name.equals(other$network_name))
                return false;
            final Object this$network_desc = this.getNetwork_desc();
            final Object other$network_desc = other.getNetwork_desc();
            if (this$network_desc == null ? other$network_desc != null : !this$network_desc.equals(other$network_desc))
                return false;
            final Object this$network_area_url = this.getNetwork_area_url();
            final Object other$network_area_url = other.getNetwork_area_url();
            if (this$network_area_url == null ? other$network_area_url != null : !this$network_area_url.equals(other$network_area_url))
                return false;
            final Object this$is_recommend_goods = this.getIs_recommend_goods();
            final Object other$is_recommend_goods = other.getIs_recommend_goods();
            if (this$is_recommend_goods == null ? other$is_recommend_goods != null : !this$is_recommend_goods.equals(other$is_recommend_goods))
                return false;
            final Object this$recommend_flag_url = this.getRecommend_flag_url();
            final Object other$recommend_flag_url = other.getRecommend_flag_url();
            if (this$recommend_flag_url == null ? other$recommend_flag_url != null : !this$recommend_flag_url.equals(other$recommend_flag_url))
                return false;
            final Object this$target_promote_price = this.getTarget_promote_price();
            final Object other$target_promote_price = other.getTarget_promote_price();
            // Promotion price is compared as text, so formatting differences count as a change.
            if (this$target_promote_price == null ? other$target_promote_price != null : !this$target_promote_price.equals(other$target_promote_price))
                return false;
            final Object this$target_market_price = this.getTarget_market_price();
            final Object other$target_market_price = other.getTarget_market_price();
            if (this$target_market_price == null ? other$target_market_price != null : !this$target_market_price.equals(other$target_market_price))
                return false;
            final Object this$jd_price = this.getJd_price();
            final Object other$jd_price = other.getJd_price();
            // Compared as text like the other price strings.
            if (this$jd_price == null ? other$jd_price != null : !this$jd_price.equals(other$jd_price)) return false;
            final Object this$goods_thumb = this.getGoods_thumb();
            final Object other$goods_thumb = other.getGoods_thumb();
            if (this$goods_thumb == null ? other$goods_thumb != null : !this$goods_thumb.equals(other$goods_thumb))
                return false;
            final Object this$goods_url = this.getGoods_url();
            final Object other$goods_url = other.getGoods_url();
            if (this$goods_url == null ? other$goods_url != null : !this$goods_url.equals(other$goods_url))
                return false;
            final Object this$share_url = this.getShare_url();
            final Object other$share_url = other.getShare_url();
            if (this$share_url == null ? other$share_url != null : !this$share_url.equals(other$share_url))
                return false;
            final Object this$is_on_sale = this.getIs_on_sale();
            final Object other$is_on_sale = other.getIs_on_sale();
            // Stock and sale flags compare by value; an unset flag (null) never equals 0.
            if (this$is_on_sale == null ? other$is_on_sale != null : !this$is_on_sale.equals(other$is_on_sale))
                return false;
            final Object this$is_in_stock = this.getIs_in_stock();
            final Object other$is_in_stock = other.getIs_in_stock();
            if (this$is_in_stock == null ? other$is_in_stock != null : !this$is_in_stock.equals(other$is_in_stock))
                return false;
            final Object this$tax_package_desc = this.getTax_package_desc();
            final Object other$tax_package_desc = other.getTax_package_desc();
            if (this$tax_package_desc == null ? other$tax_package_desc != null : !this$tax_package_desc.equals(other$tax_package_desc))
                return false;
            final Object this$goods_number_least = this.getGoods_number_least();
            final Object other$goods_number_least = other.getGoods_number_least();
            if (this$goods_number_least == null ? other$goods_number_least != null : !this$goods_number_least.equals(other$goods_number_least))
                return false;
            final Object this$goods_unit = this.getGoods_unit();
            final Object other$goods_unit = other.getGoods_unit();
            if (this$goods_unit == null ? other$goods_unit != null : !this$goods_unit.equals(other$goods_unit))
                return false;
            final Object this$target_unit_promote_price = this.getTarget_unit_promote_price();
            final Object other$target_unit_promote_price = other.getTarget_unit_promote_price();
            // The last field checked; reaching the return below means all of the fields matched.
            if (this$target_unit_promote_price == null ? other$target_unit_promote_price != null : !this$target_unit_promote_price.equals(other$target_unit_promote_price))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            // Same scheme as the other classes: start at 1, then for each field in declaration
            // order multiply by 59 and add its hash, or 43 for null.
            int result = 1;
            final Object $recomm_reason = this.getRecomm_reason();
            result = result * PRIME + ($recomm_reason == null ? 43 : $recomm_reason.hashCode());
            final Object $goods_id = this.getGoods_id();
            // Integer.hashCode is the int value itself, so an id of 7 adds 7 at this step.
            result = result * PRIME + ($goods_id == null ? 43 : $goods_id.hashCode());
            final Object $goods_name = this.getGoods_name();
            result = result * PRIME + ($goods_name == null ? 43 : $goods_name.hashCode());
            final Object $target_discount = this.getTarget_discount();
            result = result * PRIME + ($target_discount == null ? 43 : $target_discount.hashCode());
            final Object $network_id = this.getNetwork_id();
            result = result * PRIME + ($network_id == null ? 43 : $network_id.hashCode());
            final Object $click_count = this.getClick_count();
            // String hash of the text, so equal strings always add the same amount here.
            result = result * PRIME + ($click_count == null ? 43 : $click_count.hashCode());
            final Object $network_name = this.getNetwork_name();
            result = result * PRIME + ($network_name == null ? 43 : $network_name.hashCode());
            final Object $network_desc = this.getNetwork_desc();
            result = result * PRIME + ($network_desc == null ? 43 : $network_desc.hashCode());
            final Object $network_area_url = this.getNetwork_area_url();
            result = result * PRIME + ($network_area_url == null ? 43 : $network_area_url.hashCode());
            final Object $is_recommend_goods = this.getIs_recommend_goods();
            result = result * PRIME + ($is_recommend_goods == null ? 43 : $is_recommend_goods.hashCode());
            final Object $recommend_flag_url = this.getRecommend_flag_url();
            result = result * PRIME + ($recommend_flag_url == null ? 43 : $recommend_flag_url.hashCode());
            final Object $target_promote_price = this.getTarget_promote_price();
            result = result * PRIME + ($target_promote_price == null ? 43 : $target_promote_price.hashCode());
            final Object $target_market_price = this.getTarget_market_price();
            result = result * PRIME + ($target_market_price == null ? 43 : $target_market_price.hashCode());
            final Object $jd_price = this.getJd_price();
            result = result * PRIME + ($jd_price == null ? 43 : $jd_price.hashCode());
            final Object $goods_thumb = this.getGoods_thumb();
            result = result * PRIME + ($goods_thumb == null ? 43 : $goods_thumb.hashCode());
            final Object $goods_url = this.getGoods_url();
            result = result * PRIME + ($goods_url == null ? 43 : $goods_url.hashCode());
            final Object $share_url = this.getShare_url();
            result = result * PRIME + ($share_url == null ? 43 : $share_url.hashCode());
            final Object $is_on_sale = this.getIs_on_sale();
            result = result * PRIME + ($is_on_sale == null ? 43 : $is_on_sale.hashCode());
            final Object $is_in_stock = this.getIs_in_stock();
            result = result * PRIME + ($is_in_stock == null ? 43 : $is_in_stock.hashCode());
            final Object $tax_package_desc = this.getTax_package_desc();
            result = result * PRIME + ($tax_package_desc == null ? 43 : $tax_package_desc.hashCode());
            final Object $goods_number_least = this.getGoods_number_least();
            result = result * PRIME + ($goods_number_least == null ? 43 : $goods_number_least.hashCode());
            final Object $goods_unit = this.getGoods_unit();
            result = result * PRIME + ($goods_unit == null ? 43 : $goods_unit.hashCode());
            final Object $target_unit_promote_price = this.getTarget_unit_promote_price();
            // With this many fields the running value overflows int many times; that is expected
            // and keeps the result consistent with equals.
            result = result * PRIME + ($target_unit_promote_price == null ? 43 : $target_unit_promote_price.hashCode());
            return result;
        }

        /**
         * Getters return the stored references unchanged, so nothing here is copied or defaulted
         * when a field is null.
         */
        public String getRecomm_reason() {
            return this.recomm_reason;
        }

        public Integer getGoods_id() {
            return this.goods_id;
        }

        public String getGoods_name() {
            return this.goods_name;
        }

        public String getTarget_discount() {
            return this.target_discount;
        }

        public String getNetwork_id() {
            return this.network_id;
        }

        public String getClick_count() {
            return this.click_count;
        }

        public String getNetwork_name() {
            return this.network_name;
        }

        public String getNetwork_desc() {
            return this.network_desc;
        }

        public String getNetwork_area_url() {
            return this.network_area_url;
        }

        public Integer getIs_recommend_goods() {
            return this.is_recommend_goods;
        }

        public String getRecommend_flag_url() {
            return this.recommend_flag_url;
        }

        public String getTarget_promote_price() {
            return this.target_promote_price;
        }

        public String getTarget_market_price() {
            return this.target_market_price;
        }

        public String getJd_price() {
            return this.jd_price;
        }

        public String getGoods_thumb() {
            return this.goods_thumb;
        }

        public String getGoods_url() {
            return this.goods_url;
        }

        public String getShare_url() {
            return this.share_url;
        }

        public Integer getIs_on_sale() {
            return this.is_on_sale;
        }

        public Integer getIs_in_stock() {
            return this.is_in_stock;
        }

        public String getTax_package_desc() {
            return this.tax_package_desc;
        }

        public String getGoods_number_least() {
            return this.goods_number_least;
        }

        public String getGoods_unit() {
            return this.goods_unit;
        }

        public String getTarget_unit_promote_price() {
            return this.target_unit_promote_price;
        }
    }
}

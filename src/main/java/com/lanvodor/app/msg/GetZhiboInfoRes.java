/*
 * Holds one response's payload as a tree of plain mutable objects: the response carries one Data,
 * which holds a ZhiboInfo, a share URL string and a list of DataItem entries, and each entry may
 * carry a GoodsInfo. No class declares a constructor, so each starts with every field null and is
 * filled through setters or by package code writing the fields. Getters and setters hand
 * references in and out as they are, so an object can be changed through any holder of it.
 * Equality and hashing walk down the tree: the response compares its Data, Data compares its
 * ZhiboInfo and its list, and the list comparison calls DataItem.equals, which compares its
 * GoodsInfo. Each equals pairs with a canEqual check so that a subclass can refuse to be equal to
 * a plain instance.
 */
package com.lanvodor.app.msg;

import java.util.List;

/**
 * Response type whose only own field is data; state inherited from ResBase is not read by the
 * equals, hashCode and toString declared here.
 */
public class GetZhiboInfoRes extends ResBase {
    /**
     * Package-private and null until set; a response with no data is valid here and hashes to 102.
     */
    Data data;

    /**
     * Returns the stored Data itself, so changes made through the result show in this response and
     * change its hash code.
     */
    public Data getData() {
        return data;
    }

    /**
     * Stores the reference as given, null included; the caller and this response then share one
     * Data.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Checks identity first, then type, then asks the other object's canEqual, and only then
     * compares data; two responses with equal Data are equal whatever else they inherit.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GetZhiboInfoRes)) return false;
        final GetZhiboInfoRes other = (GetZhiboInfoRes)o;
        // Calling canEqual on the argument rather than on this keeps a.equals(b) and b.equals(a)
        // in agreement when one side is a subclass that overrides canEqual to accept only its own
        // type.
        if (!other.canEqual(this)) return false;
        final Object this$data = this.getData();
        final Object other$data = other.getData();
        // Null-safe comparison: both null counts as equal, one null as unequal, otherwise the work
        // passes to Data.equals and from there down the whole tree.
        if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof GetZhiboInfoRes;
    }

    /**
     * Built from the same single field equals reads, so equal responses always get equal hash
     * codes; for example, data null gives 1 * 59 + 43 = 102.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $data = this.getData();
        // A null field adds the fixed 43 instead of calling hashCode, which keeps the method free
        // of null checks further down.
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        return result;
    }

    /**
     * Embeds Data.toString, which in turn prints the ZhiboInfo and every list entry with its
     * goods, so the text grows with the list; a null data prints as data=null.
     */
    @Override
    public String toString() {
        return "GetZhiboInfoRes(data=" + this.getData() + ")";
    }

    /**
     * One entry of Data.list. Static, so it holds no reference to an enclosing response and can be
     * created on its own. Fields have no access modifier, so code in com.lanvodor.app.msg can
     * write them without going through the setters.
     */
    public static class DataItem {
        Integer zhibo_item_id;
        String p_zhibo_id;
        String item_value;
        Integer item_type;
        String item_ex;
        Integer store;
        /**
         * Nested goods record, null when absent; equals and hashCode recurse into it, so its
         * twenty fields take part in this item's identity.
         */
        GoodsInfo goods;

        public Integer getZhibo_item_id() {
            return zhibo_item_id;
        }

        public String getP_zhibo_id() {
            return p_zhibo_id;
        }

        public String getItem_value() {
            return item_value;
        }

        public Integer getItem_type() {
            return item_type;
        }

        public String getItem_ex() {
            return item_ex;
        }

        public Integer getStore() {
            return store;
        }

        public GoodsInfo getGoods() {
            return goods;
        }

        public void setZhibo_item_id(Integer zhibo_item_id) {
            this.zhibo_item_id = zhibo_item_id;
        }

        public void setP_zhibo_id(String p_zhibo_id) {
            this.p_zhibo_id = p_zhibo_id;
        }

        public void setItem_value(String item_value) {
            this.item_value = item_value;
        }

        public void setItem_type(Integer item_type) {
            this.item_type = item_type;
        }

        public void setItem_ex(String item_ex) {
            this.item_ex = item_ex;
        }

        public void setStore(Integer store) {
            this.store = store;
        }

        /**
         * Stores the reference without copying, so one GoodsInfo set on two items is shared and an
         * edit through either shows in both.
         */
        public void setGoods(GoodsInfo goods) {
            this.goods = goods;
        }

        /**
         * Compares all seven fields in declaration order and returns false at the first
         * difference, each through the same null-safe test used by the response.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof DataItem)) return false;
            final DataItem other = (DataItem)o;
            if (!other.canEqual(this)) return false;
            final Object this$zhibo_item_id = this.getZhibo_item_id();
            final Object other$zhibo_item_id = other.getZhibo_item_id();
            // Integer values are compared with equals rather than ==, so two boxed 1000s match
            // even though they are usually distinct objects.
            if (this$zhibo_item_id == null ? other$zhibo_item_id != null : !this$zhibo_item_id.equals(other$zhibo_item_id)) return false;
            final Object this$p_zhibo_id = this.getP_zhibo_id();
            final Object other$p_zhibo_id = other.getP_zhibo_id();
            if (this$p_zhibo_id == null ? other$p_zhibo_id != null : !this$p_zhibo_id.equals(other$p_zhibo_id)) return false;
            final Object this$item_value = this.getItem_value();
            final Object other$item_value = other.getItem_value();
            if (this$item_value == null ? other$item_value != null : !this$item_value.equals(other$item_value)) return false;
            final Object this$item_type = this.getItem_type();
            final Object other$item_type = other.getItem_type();
            // A null item_type differs from every number, including 0, because the null branch
            // only accepts another null.
            if (this$item_type == null ? other$item_type != null : !this$item_type.equals(other$item_type)) return false;
            final Object this$item_ex = this.getItem_ex();
            final Object other$item_ex = other.getItem_ex();
            if (this$item_ex == null ? other$item_ex != null : !this$item_ex.equals(other$item_ex)) return false;
            final Object this$store = this.getStore();
            final Object other$store = other.getStore();
            if (this$store == null ? other$store != null : !this$store.equals(other$store)) return false;
            final Object this$goods = this.getGoods();
            final Object other$goods = other.getGoods();
            // Compared last and through GoodsInfo.equals, which checks twenty more fields, so this
            // is the costliest step of the method.
            if (this$goods == null ? other$goods != null : !this$goods.equals(other$goods)) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof DataItem;
        }

        /**
         * Hashes the same seven fields in the same order as equals, which is what keeps equal
         * items on equal hash codes; the sum may overflow and simply wraps around as int
         * arithmetic does.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $zhibo_item_id = this.getZhibo_item_id();
            // An Integer's hash code is its own value, so zhibo_item_id = 5 turns the starting 1
            // into 1 * 59 + 5 = 64 before the next field is folded in.
            result = result * PRIME + ($zhibo_item_id == null ? 43 : $zhibo_item_id.hashCode());
            final Object $p_zhibo_id = this.getP_zhibo_id();
            result = result * PRIME + ($p_zhibo_id == null ? 43 : $p_zhibo_id.hashCode());
            final Object $item_value = this.getItem_value();
            result = result * PRIME + ($item_value == null ? 43 : $item_value.hashCode());
            final Object $item_type = this.getItem_type();
            result = result * PRIME + ($item_type == null ? 43 : $item_type.hashCode());
            final Object $item_ex = this.getItem_ex();
            result = result * PRIME + ($item_ex == null ? 43 : $item_ex.hashCode());
            final Object $store = this.getStore();
            // A null store and a store of 43 add the same amount, so such items can collide in
            // hash code while equals still tells them apart.
            result = result * PRIME + ($store == null ? 43 : $store.hashCode());
            final Object $goods = this.getGoods();
            // Depends on every GoodsInfo field, so changing the goods after this item has gone
            // into a hashed set or map leaves it filed under the old hash and no longer found.
            result = result * PRIME + ($goods == null ? 43 : $goods.hashCode());
            return result;
        }

        /**
         * Overrides Object.toString even without the annotation; nested goods print through
         * GoodsInfo.toString, null fields as the text null.
         */
        public String toString() {
            return "GetZhiboInfoRes.DataItem(zhibo_item_id=" + this.getZhibo_item_id() + ", p_zhibo_id=" + this.getP_zhibo_id() + ", item_value=" + this.getItem_value() + ", item_type=" + this.getItem_type() + ", item_ex=" + this.getItem_ex() + ", store=" + this.getStore() + ", goods=" + this.getGoods() + ")";
        }
    }

    /**
     * Twenty independent fields of strings and boxed numbers with no checks between them; any of
     * them may be null, and prices are held as text rather than numbers.
     */
    public static class GoodsInfo {
        String recomm_reason;
        Integer goods_id;
        String goods_name;
        String network_id;
        Integer click_count;
        String network_name;
        /**
         * A Long here, while ZhiboInfo.add_time is a String, so the two cannot be compared or
         * assigned to each other without converting.
         */
        Long add_time;
        Integer is_recommend_goods;
        /**
         * Kept as a String, so equals compares text: "9.9" and "9.90" are different values to this
         * class.
         */
        String target_promote_price;
        String network_area_url;
        String network_desc;
        String tax_package_desc;
        String goods_number_least;
        String goods_unit;
        String target_unit_promote_price;
        /**
         * Boxed, so null is a third state beside any number and counts as unequal to 0 in equals.
         */
        Integer is_in_stock;
        Integer is_on_sale;
        String goods_thumb;
        String goods_url;
        String share_url;

        public String getRecomm_reason() {
            return recomm_reason;
        }

        public Integer getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getNetwork_id() {
            return network_id;
        }

        public Integer getClick_count() {
            return click_count;
        }

        public String getNetwork_name() {
            return network_name;
        }

        public Long getAdd_time() {
            return add_time;
        }

        public Integer getIs_recommend_goods() {
            return is_recommend_goods;
        }

        public String getTarget_promote_price() {
            return target_promote_price;
        }

        public String getNetwork_area_url() {
            return network_area_url;
        }

        public String getNetwork_desc() {
            return network_desc;
        }

        public String getTax_package_desc() {
            return tax_package_desc;
        }

        public String getGoods_number_least() {
            return goods_number_least;
        }

        public String getGoods_unit() {
            return goods_unit;
        }

        public String getTarget_unit_promote_price() {
            return target_unit_promote_price;
        }

        public Integer getIs_in_stock() {
            return is_in_stock;
        }

        public Integer getIs_on_sale() {
            return is_on_sale;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public String getGoods_url() {
            return goods_url;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setRecomm_reason(String recomm_reason) {
            this.recomm_reason = recomm_reason;
        }

        public void setGoods_id(Integer goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setNetwork_id(String network_id) {
            this.network_id = network_id;
        }

        public void setClick_count(Integer click_count) {
            this.click_count = click_count;
        }

        public void setNetwork_name(String network_name) {
            this.network_name = network_name;
        }

        public void setAdd_time(Long add_time) {
            this.add_time = add_time;
        }

        public void setIs_recommend_goods(Integer is_recommend_goods) {
            this.is_recommend_goods = is_recommend_goods;
        }

        public void setTarget_promote_price(String target_promote_price) {
            this.target_promote_price = target_promote_price;
        }

        public void setNetwork_area_url(String network_area_url) {
            this.network_area_url = network_area_url;
        }

        public void setNetwork_desc(String network_desc) {
            this.network_desc = network_desc;
        }

        public void setTax_package_desc(String tax_package_desc) {
            this.tax_package_desc = tax_package_desc;
        }

        public void setGoods_number_least(String goods_number_least) {
            this.goods_number_least = goods_number_least;
        }

        public void setGoods_unit(String goods_unit) {
            this.goods_unit = goods_unit;
        }

        public void setTarget_unit_promote_price(String target_unit_promote_price) {
            this.target_unit_promote_price = target_unit_promote_price;
        }

        public void setIs_in_stock(Integer is_in_stock) {
            this.is_in_stock = is_in_stock;
        }

        public void setIs_on_sale(Integer is_on_sale) {
            this.is_on_sale = is_on_sale;
        }

        public void setGoods_thumb(String goods_thumb) {
            this.goods_thumb = goods_thumb;
        }

        public void setGoods_url(String goods_url) {
            this.goods_url = goods_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        /**
         * Same pattern as DataItem.equals over all twenty fields in declaration order, stopping at
         * the first mismatch.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof GoodsInfo)) return false;
            final GoodsInfo other = (GoodsInfo)o;
            // Lets a subclass that overrides canEqual refuse equality with a plain GoodsInfo in
            // both directions.
            if (!other.canEqual(this)) return false;
            final Object this$recomm_reason = this.getRecomm_reason();
            final Object other$recomm_reason = other.getRecomm_reason();
            if (this$recomm_reason == null ? other$recomm_reason != null : !this$recomm_reason.equals(other$recomm_reason)) return false;
            final Object this$goods_id = this.getGoods_id();
            final Object other$goods_id = other.getGoods_id();
            if (this$goods_id == null ? other$goods_id != null : !this$goods_id.equals(other$goods_id)) return false;
            final Object this$goods_name = this.getGoods_name();
            final Object other$goods_name = other.getGoods_name();
            if (this$goods_name == null ? other$goods_name != null : !this$goods_name.equals(other$goods_name)) return false;
            final Object this$network_id = this.getNetwork_id();
            final Object other$network_id = other.getNetwork_id();
            if (this$network_id == null ? other$network_id != null : !this$network_id.equals(other$network_id)) return false;
            final Object this$click_count = this.getClick_count();
            final Object other$click_count = other.getClick_count();
            if (this$click_count == null ? other$click_count != null : !this$click_count.equals(other$click_count)) return false;
            final Object this$network_name = this.getNetwork_name();
            final Object other$network_name = other.getNetwork_name();
            if (this$network_name == null ? other$network_name != null : !this$network_name.equals(other$network_name)) return false;
            final Object this$add_time = this.getAdd_time();
            final Object other$add_time = other.getAdd_time();
            // Long.equals matches only another Long of the same value; both sides come from the
            // same getter, so the types always agree here.
            if (this$add_time == null ? other$add_time != null : !this$add_time.equals(other$add_time)) return false;
            final Object this$is_recommend_goods = this.getIs_recommend_goods();
            final Object other$is_recommend_goods = other.getIs_recommend_goods();
            if (this$is_recommend_goods == null ? other$is_recommend_goods != null : !this$is_recommend_goods.equals(other$is_recommend_goods)) return false;
            final Object this$target_promote_price = this.getTarget_promote_price();
            final Object other$target_promote_price = other.getTarget_promote_price();
            // Plain String comparison, case and formatting included, as with every text field in
            // this method.
            if (this$target_promote_price == null ? other$target_promote_price != null : !this$target_promote_price.equals(other$target_promote_price)) return false;
            final Object this$network_area_url = this.getNetwork_area_url();
            final Object other$network_area_url = other.getNetwork_area_url();
            if (this$network_area_url == null ? other$network_area_url != null : !this$network_area_url.equals(other$network_area_url)) return false;
            final Object this$network_desc = this.getNetwork_desc();
            final Object other$network_desc = other.getNetwork_desc();
            if (this$network_desc == null ? other$network_desc != null : !this$network_desc.equals(other$network_desc)) return false;
            final Object this$tax_package_desc = this.getTax_package_desc();
            final Object other$tax_package_desc = other.getTax_package_desc();
            if (this$tax_package_desc == null ? other$tax_package_desc != null : !this$tax_package_desc.equals(other$tax_package_desc)) return false;
            final Object this$goods_number_least = this.getGoods_number_least();
            final Object other$goods_number_least = other.getGoods_number_least();
            if (this$goods_number_least == null ? other$goods_number_least != null : !this$goods_number_least.equals(other$goods_number_least)) return false;
            final Object this$goods_unit = this.getGoods_unit();
            final Object other$goods_unit = other.getGoods_unit();
            if (this$goods_unit == null ? other$goods_unit != null : !this$goods_unit.equals(other$goods_unit)) return false;
            final Object this$target_unit_promote_price = this.getTarget_unit_promote_price();
            final Object other$target_unit_promote_price = other.getTarget_unit_promote_price();
            if (this$target_unit_promote_price == null ? other$target_unit_promote_price != null : !this$target_unit_promote_price.equals(other$target_unit_promote_price)) return false;
            final Object this$is_in_stock = this.getIs_in_stock();
            final Object other$is_in_stock = other.getIs_in_stock();
            // Boxed Integer comparison; null on one side only makes the goods unequal.
            if (this$is_in_stock == null ? other$is_in_stock != null : !this$is_in_stock.equals(other$is_in_stock)) return false;
            final Object this$is_on_sale = this.getIs_on_sale();
            final Object other$is_on_sale = other.getIs_on_sale();
            if (this$is_on_sale == null ? other$is_on_sale != null : !this$is_on_sale.equals(other$is_on_sale)) return false;
            final Object this$goods_thumb = this.getGoods_thumb();
            final Object other$goods_thumb = other.getGoods_thumb();
            if (this$goods_thumb == null ? other$goods_thumb != null : !this$goods_thumb.equals(other$goods_thumb)) return false;
            final Object this$goods_url = this.getGoods_url();
            final Object other$goods_url = other.getGoods_url();
            if (this$goods_url == null ? other$goods_url != null : !this$goods_url.equals(other$goods_url)) return false;
            final Object this$share_url = this.getShare_url();
            final Object other$share_url = other.getShare_url();
            if (this$share_url == null ? other$share_url != null : !this$share_url.equals(other$share_url)) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof GoodsInfo;
        }

        /**
         * Folds the twenty fields in the order equals checks them, multiplying by 59 before each,
         * so the same values always give the same result while the order of the fields matters.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $recomm_reason = this.getRecomm_reason();
            result = result * PRIME + ($recomm_reason == null ? 43 : $recomm_reason.hashCode());
            final Object $goods_id = this.getGoods_id();
            result = result * PRIME + ($goods_id == null ? 43 : $goods_id.hashCode());
            final Object $goods_name = this.getGoods_name();
            result = result * PRIME + ($goods_name == null ? 43 : $goods_name.hashCode());
            final Object $network_id = this.getNetwork_id();
            result = result * PRIME + ($network_id == null ? 43 : $network_id.hashCode());
            final Object $click_count = this.getClick_count();
            result = result * PRIME + ($click_count == null ? 43 : $click_count.hashCode());
            final Object $network_name = this.getNetwork_name();
            result = result * PRIME + ($network_name == null ? 43 : $network_name.hashCode());
            final Object $add_time = this.getAdd_time();
            // Long.hashCode mixes the upper and lower 32 bits of the value, so two times that
            // differ only in the upper half still change the result.
            result = result * PRIME + ($add_time == null ? 43 : $add_time.hashCode());
            final Object $is_recommend_goods = this.getIs_recommend_goods();
            result = result * PRIME + ($is_recommend_goods == null ? 43 : $is_recommend_goods.hashCode());
            final Object $target_promote_price = this.getTarget_promote_price();
            result = result * PRIME + ($target_promote_price == null ? 43 : $target_promote_price.hashCode());
            final Object $network_area_url = this.getNetwork_area_url();
            result = result * PRIME + ($network_area_url == null ? 43 : $network_area_url.hashCode());
            final Object $network_desc = this.getNetwork_desc();
            result = result * PRIME + ($network_desc == null ? 43 : $network_desc.hashCode());
            final Object $tax_package_desc = this.getTax_package_desc();
            result = result * PRIME + ($tax_package_desc == null ? 43 : $tax_package_desc.hashCode());
            final Object $goods_number_least = this.getGoods_number_least();
            result = result * PRIME + ($goods_number_least == null ? 43 : $goods_number_least.hashCode());
            final Object $goods_unit = this.getGoods_unit();
            result = result * PRIME + ($goods_unit == null ? 43 : $goods_unit.hashCode());
            final Object $target_unit_promote_price = this.getTarget_unit_promote_price();
            result = result * PRIME + ($target_unit_promote_price == null ? 43 : $target_unit_promote_price.hashCode());
            final Object $is_in_stock = this.getIs_in_stock();
            result = result * PRIME + ($is_in_stock == null ? 43 : $is_in_stock.hashCode());
            final Object $is_on_sale = this.getIs_on_sale();
            result = result * PRIME + ($is_on_sale == null ? 43 : $is_on_sale.hashCode());
            final Object $goods_thumb = this.getGoods_thumb();
            result = result * PRIME + ($goods_thumb == null ? 43 : $goods_thumb.hashCode());
            final Object $goods_url = this.getGoods_url();
            result = result * PRIME + ($goods_url == null ? 43 : $goods_url.hashCode());
            final Object $share_url = this.getShare_url();
            result = result * PRIME + ($share_url == null ? 43 : $share_url.hashCode());
            // The running int overflows silently after a few fields; the wrapped value is still
            // deterministic, which is all equality-based collections need.
            return result;
        }

        /**
         * Prints every field, URLs and descriptions included, so a single goods record can produce
         * long log lines.
         */
        public String toString() {
            return "GetZhiboInfoRes.GoodsInfo(recomm_reason=" + this.getRecomm_reason() + ", goods_id=" + this.getGoods_id() + ", goods_name=" + this.getGoods_name() + ", network_id=" + this.getNetwork_id() + ", click_count=" + this.getClick_count() + ", network_name=" + this.getNetwork_name() + ", add_time=" + this.getAdd_time() + ", is_recommend_goods=" + this.getIs_recommend_goods() + ", target_promote_price=" + this.getTarget_promote_price() + ", network_area_url=" + this.getNetwork_area_url() + ", network_desc=" + this.getNetwork_desc() + ", tax_package_desc=" + this.getTax_package_desc() + ", goods_number_least=" + this.getGoods_number_least() + ", goods_unit=" + this.getGoods_unit() + ", target_unit_promote_price=" + this.getTarget_unit_promote_price() + ", is_in_stock=" + this.getIs_in_stock() + ", is_on_sale=" + this.getIs_on_sale() + ", goods_thumb=" + this.getGoods_thumb() + ", goods_url=" + this.getGoods_url() + ", share_url=" + this.getShare_url() + ")";
        }
    }

    /**
     * Top of the payload: one ZhiboInfo, one share URL string and the entries list, each possibly
     * null.
     */
    public static class Data {
        ZhiboInfo p_zhibo;
        String zhibo_share_url;
        /**
         * The entries in their received order; null and an empty list are different values for
         * equals and hashCode.
         */
        List<DataItem> list;

        public ZhiboInfo getP_zhibo() {
            return p_zhibo;
        }

        public String getZhibo_share_url() {
            return zhibo_share_url;
        }

        /**
         * Returns the stored list itself, so adding or removing through the result changes this
         * Data and its hash code.
         */
        public List<DataItem> getList() {
            return list;
        }

        public void setP_zhibo(ZhiboInfo p_zhibo) {
            this.p_zhibo = p_zhibo;
        }

        public void setZhibo_share_url(String zhibo_share_url) {
            this.zhibo_share_url = zhibo_share_url;
        }

        /**
         * Keeps the caller's list rather than a copy; later changes the caller makes to it show
         * here.
         */
        public void setList(List<DataItem> list) {
            this.list = list;
        }

        /**
         * Compares p_zhibo, then the share URL, then the list, with the same null-safe test used
         * throughout the file.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof Data)) return false;
            final Data other = (Data)o;
            if (!other.canEqual(this)) return false;
            final Object this$p_zhibo = this.getP_zhibo();
            final Object other$p_zhibo = other.getP_zhibo();
            if (this$p_zhibo == null ? other$p_zhibo != null : !this$p_zhibo.equals(other$p_zhibo)) return false;
            final Object this$zhibo_share_url = this.getZhibo_share_url();
            final Object other$zhibo_share_url = other.getZhibo_share_url();
            if (this$zhibo_share_url == null ? other$zhibo_share_url != null : !this$zhibo_share_url.equals(other$zhibo_share_url)) return false;
            final Object this$list = this.getList();
            final Object other$list = other.getList();
            // List.equals compares element by element in order with DataItem.equals, so [A, B] and
            // [B, A] are unequal, as are a null list and an empty one.
            if (this$list == null ? other$list != null : !this$list.equals(other$list)) return false;
            return true;
        }

        /**
         * Accepts any Data, subclasses included, unless a subclass overrides it to narrow the
         * check.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof Data;
        }

        /**
         * With all three fields null the result is 1 → 102 → 6061 → 357642, folding 43 in for each
         * null.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $p_zhibo = this.getP_zhibo();
            result = result * PRIME + ($p_zhibo == null ? 43 : $p_zhibo.hashCode());
            final Object $zhibo_share_url = this.getZhibo_share_url();
            result = result * PRIME + ($zhibo_share_url == null ? 43 : $zhibo_share_url.hashCode());
            final Object $list = this.getList();
            // An empty list hashes to 1 under the List contract, so with the other fields null it
            // gives 6061 * 59 + 1 = 357600 instead of the 357642 a null list gives.
            result = result * PRIME + ($list == null ? 43 : $list.hashCode());
            return result;
        }

        /**
         * The list prints through its own toString, which calls DataItem.toString for each
         * element, so the output contains every entry and every nested goods record.
         */
        public String toString() {
            return "GetZhiboInfoRes.Data(p_zhibo=" + this.getP_zhibo() + ", zhibo_share_url=" + this.getZhibo_share_url() + ", list=" + this.getList() + ")";
        }
    }

    /**
     * Eight fields with no checks between them; add_time is held as a String here, unlike the Long
     * in GoodsInfo.
     */
    public static class ZhiboInfo {
        String pic_url;
        Integer zhibo_id;
        String title;
        String sub_title;
        /**
         * Separate from GoodsInfo.click_count; the two are never read together in this file.
         */
        Integer click_count;
        String user_name;
        String add_time;
        String video_id;

        public String getPic_url() {
            return pic_url;
        }

        public Integer getZhibo_id() {
            return zhibo_id;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public Integer getClick_count() {
            return click_count;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setZhibo_id(Integer zhibo_id) {
            this.zhibo_id = zhibo_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public void setClick_count(Integer click_count) {
            this.click_count = click_count;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        /**
         * Compares the eight fields in declaration order and stops at the first difference.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof ZhiboInfo)) return false;
            final ZhiboInfo other = (ZhiboInfo)o;
            if (!other.canEqual(this)) return false;
            final Object this$pic_url = this.getPic_url();
            final Object other$pic_url = other.getPic_url();
            if (this$pic_url == null ? other$pic_url != null : !this$pic_url.equals(other$pic_url)) return false;
            final Object this$zhibo_id = this.getZhibo_id();
            final Object other$zhibo_id = other.getZhibo_id();
            // Boxed comparison by value, so the same zhibo_id in two different Integer objects
            // still matches.
            if (this$zhibo_id == null ? other$zhibo_id != null : !this$zhibo_id.equals(other$zhibo_id)) return false;
            final Object this$title = this.getTitle();
            final Object other$title = other.getTitle();
            if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
            final Object this$sub_title = this.getSub_title();
            final Object other$sub_title = other.getSub_title();
            if (this$sub_title == null ? other$sub_title != null : !this$sub_title.equals(other$sub_title)) return false;
            final Object this$click_count = this.getClick_count();
            final Object other$click_count = other.getClick_count();
            if (this$click_count == null ? other$click_count != null : !this$click_count.equals(other$click_count)) return false;
            final Object this$user_name = this.getUser_name();
            final Object other$user_name = other.getUser_name();
            if (this$user_name == null ? other$user_name != null : !this$user_name.equals(other$user_name)) return false;
            final Object this$add_time = this.getAdd_time();
            final Object other$add_time = other.getAdd_time();
            // add_time is compared as text here, so the same moment written in two formats counts
            // as two values.
            if (this$add_time == null ? other$add_time != null : !this$add_time.equals(other$add_time)) return false;
            final Object this$video_id = this.getVideo_id();
            final Object other$video_id = other.getVideo_id();
            if (this$video_id == null ? other$video_id != null : !this$video_id.equals(other$video_id)) return false;
            return true;
        }

        /**
         * Protected and not annotated; a subclass may override it to refuse equality with plain
         * ZhiboInfo objects.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof ZhiboInfo;
        }

        /**
         * Uses the same eight fields and order as equals; with only zhibo_id = 7 set, the first
         * two steps give 102 and then 102 * 59 + 7 = 6025.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $pic_url = this.getPic_url();
            result = result * PRIME + ($pic_url == null ? 43 : $pic_url.hashCode());
            final Object $zhibo_id = this.getZhibo_id();
            result = result * PRIME + ($zhibo_id == null ? 43 : $zhibo_id.hashCode());
            final Object $title = this.getTitle();
            result = result * PRIME + ($title == null ? 43 : $title.hashCode());
            final Object $sub_title = this.getSub_title();
            result = result * PRIME + ($sub_title == null ? 43 : $sub_title.hashCode());
            final Object $click_count = this.getClick_count();
            result = result * PRIME + ($click_count == null ? 43 : $click_count.hashCode());
            final Object $user_name = this.getUser_name();
            result = result * PRIME + ($user_name == null ? 43 : $user_name.hashCode());
            final Object $add_time = this.getAdd_time();
            result = result * PRIME + ($add_time == null ? 43 : $add_time.hashCode());
            final Object $video_id = this.getVideo_id();
            result = result * PRIME + ($video_id == null ? 43 : $video_id.hashCode());
            return result;
        }

        /**
         * Prints every field, null ones as the text null; Data.toString includes this text inside
         * its own.
         */
        public String toString() {
            return "GetZhiboInfoRes.ZhiboInfo(pic_url=" + this.getPic_url() + ", zhibo_id=" + this.getZhibo_id() + ", title=" + this.getTitle() + ", sub_title=" + this.getSub_title() + ", click_count=" + this.getClick_count() + ", user_name=" + this.getUser_name() + ", add_time=" + this.getAdd_time() + ", video_id=" + this.getVideo_id() + ")";
        }
    }
}

/*
 * Models a nested result payload: the outer object wraps one Data, and Data holds a code string, a
 * Double total, a ConsigneeInfo, a String-keyed LinkedHashMap of OrderInfo values and a list of
 * Voucher values. OrderInfo and Voucher are flat holders of mostly String fields, and OrderInfo
 * also carries lists of OrderGoodsInfo and OrderMsg. Each class here pairs setters and getters
 * with toString, a canEqual guard, and equals and hashCode built field by field in declaration
 * order. Comparing two outer objects therefore cascades down through Data into every map value and
 * list element. No state is shared between instances, no call order is required, and null is
 * accepted in every field.
 */
package com.lanvodor.app.msg;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Extends ResBase, but the equals, hashCode and toString below read only data, so two instances
 * with equal data compare equal whatever their inherited state holds.
 */
public class GenerateOrderRes extends ResBase {
    /**
     * Package-private, so code in the same package can read or replace it without the accessor;
     * null is allowed and is handled by equals, hashCode and toString.
     */
    Data data;

    /**
     * Stores the given reference as is, so later changes made through the caller's Data object
     * also change this object's equals and hashCode results.
     */
    public void setData(Data data) {
        this.data = data;
    }

    public String toString() {
        // Delegates to Data.toString, which in turn prints the map and voucher list through their
        // element toString methods; a null data prints as "data=null".
        return "GenerateOrderRes(data=" + this.getData() + ")";
    }

    /**
     * Used by equals as other.canEqual(this): a subclass that overrides this to reject plain
     * GenerateOrderRes objects keeps equality symmetric in both directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof GenerateOrderRes;
    }

    public boolean equals(Object o) {
        boolean result;
        // The labelled block routes results: "break equal" skips to the true return after the
        // block, while mismatches return false from inside it.
        equal:
        {
            if (o == this) {
                result = true;
            } else {
                if (o instanceof GenerateOrderRes) {
                    GenerateOrderRes other = (GenerateOrderRes)o;
                    // Asking the other object rather than this one is what lets a subclass refuse
                    // the match; without it, a.equals(b) and b.equals(a) could disagree.
                    if (other.canEqual(this)) {
                        Data thisData = this.getData();
                        Data otherData = other.getData();
                        // Two null data values count as a match; one null and one non-null value
                        // fall through to the false result below.
                        if (thisData == null) {
                            if (otherData == null) {
                                // Jumps past the block to the final result = true.
                                break equal;
                            }
                        } else if (thisData.equals(otherData)) {
                            break equal;
                        }

                        // Reached when data differs: either this data is null and the other is
                        // not, or Data.equals rejected it.
                        result = false;
                        return result;
                    }
                }

                // Reached when o is null, is not a GenerateOrderRes, or its canEqual refused this
                // object.
                result = false;
                return result;
            }

            // Reached only on the identity path, where result was already set to true.
            return result;
        }
        result = true;
        return result;
    }

    public int hashCode() {
        int result = 1;
        Data $data = this.getData();
        // Folds one field with multiplier 59 and 43 for null: with data null the result is 1 * 59
        // + 43 = 102, otherwise 59 plus Data.hashCode, wrapping silently on int overflow.
        result = result * 59 + ($data == null ? 43 : $data.hashCode());
        return result;
    }

    public Data getData() {
        return this.data;
    }

    /**
     * Twelve fields; most numeric-looking values (counts, weights, prices, fees, time) are kept as
     * Strings, so they compare as exact text rather than as numbers.
     */
    public static class OrderInfo {
        String order_sn;
        String goods_orig_id;
        Integer is_have_card;
        String suppliers_name;
        /**
         * Compared with Double.equals, which works on the bit pattern: two NaN values match, while
         * 0.0 and -0.0 do not.
         */
        Double goods_amount;
        /**
         * Held as text, so "2" and "02" are different values for equals and hashCode.
         */
        String goods_number;
        String package_weight;
        String add_time;
        String target_customs_price;
        /**
         * Compared through List.equals, which walks both lists in order and pairs elements with
         * OrderGoodsInfo.equals, so the same items in another order do not match.
         */
        List<OrderGoodsInfo> goods_info;
        String package_fee;
        /**
         * Also compared in order through List.equals, using OrderMsg.equals for each pair of
         * elements.
         */
        List<OrderMsg> order_attr_message;

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public void setGoods_orig_id(String goods_orig_id) {
            this.goods_orig_id = goods_orig_id;
        }

        public void setIs_have_card(Integer is_have_card) {
            this.is_have_card = is_have_card;
        }

        public void setSuppliers_name(String suppliers_name) {
            this.suppliers_name = suppliers_name;
        }

        public void setGoods_amount(Double goods_amount) {
            this.goods_amount = goods_amount;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public void setPackage_weight(String package_weight) {
            this.package_weight = package_weight;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setTarget_customs_price(String target_customs_price) {
            this.target_customs_price = target_customs_price;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so adding or removing items later
         * changes this object's equals and hashCode results.
         */
        public void setGoods_info(List<OrderGoodsInfo> goods_info) {
            this.goods_info = goods_info;
        }

        public void setPackage_fee(String package_fee) {
            this.package_fee = package_fee;
        }

        public void setOrder_attr_message(List<OrderMsg> order_attr_message) {
            this.order_attr_message = order_attr_message;
        }

        public String toString() {
            // Nested lists print through List.toString and their elements' toString; null fields
            // print as "null".
            return "GenerateOrderRes.OrderInfo(order_sn=" + this.getOrder_sn() + ", goods_orig_id=" + this.getGoods_orig_id() + ", is_have_card=" + this.getIs_have_card() + ", suppliers_name=" + this.getSuppliers_name() + ", goods_amount=" + this.getGoods_amount() + ", goods_number=" + this.getGoods_number() + ", package_weight=" + this.getPackage_weight() + ", add_time=" + this.getAdd_time() + ", target_customs_price=" + this.getTarget_customs_price() + ", goods_info=" + this.getGoods_info() + ", package_fee=" + this.getPackage_fee() + ", order_attr_message=" + this.getOrder_attr_message() + ")";
        }

        /**
         * Called on the other object by equals so a subclass can refuse the match and keep
         * equality symmetric.
         */
        protected boolean canEqual(Object other) {
            return other instanceof OrderInfo;
        }

        public boolean equals(Object o) {
            boolean result;
            // Three nested labels route the outcome: "break mismatch" leads to false, "break
            // equal" leads to true, and leaving the equal block by its end also gives false.
            done:
            {
                if (o == this) {
                    result = true;
                } else {
                    equal: {
                        if (o instanceof OrderInfo) {
                            OrderInfo other = (OrderInfo)o;
                            if (other.canEqual(this)) {
                                // Fields are checked in declaration order and the first difference
                                // breaks out, so later getters are not called once a mismatch is
                                // found.
                                mismatch: {
                                    String thisString = this.getOrder_sn();
                                    String otherString = other.getOrder_sn();
                                    // Null-safe pattern repeated for each field: both null is a
                                    // match, exactly one null is a mismatch, and otherwise the
                                    // field's own equals decides.
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    thisString = this.getGoods_orig_id();
                                    otherString = other.getGoods_orig_id();
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    Integer thisInteger = this.getIs_have_card();
                                    Integer otherInteger = other.getIs_have_card();
                                    if (thisInteger == null) {
                                        if (otherInteger != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisInteger.equals(otherInteger)) {
                                        break mismatch;
                                    }

                                    thisString = this.getSuppliers_name();
                                    otherString = other.getSuppliers_name();
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    Double thisDouble = this.getGoods_amount();
                                    Double otherDouble = other.getGoods_amount();
                                    if (thisDouble == null) {
                                        if (otherDouble != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisDouble.equals(otherDouble)) {
                                        break mismatch;
                                    }

                                    thisString = this.getGoods_number();
                                    otherString = other.getGoods_number();
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    thisString = this.getPackage_weight();
                                    otherString = other.getPackage_weight();
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    thisString = this.getAdd_time();
                                    otherString = other.getAdd_time();
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    thisString = this.getTarget_customs_price();
                                    otherString = other.getTarget_customs_price();
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    // List<?> is reused for both list fields because only
                                    // List.equals is needed, not the element type.
                                    List<?> thisList = this.getGoods_info();
                                    List<?> otherList = other.getGoods_info();
                                    if (thisList == null) {
                                        if (otherList != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisList.equals(otherList)) {
                                        break mismatch;
                                    }

                                    thisString = this.getPackage_fee();
                                    otherString = other.getPackage_fee();
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    // Last field, so the test flips: a match here breaks to equal
                                    // (true) instead of continuing.
                                    thisList = this.getOrder_attr_message();
                                    otherList = other.getOrder_attr_message();
                                    if (thisList == null) {
                                        if (otherList == null) {
                                            break equal;
                                        }
                                    } else if (thisList.equals(otherList)) {
                                        break equal;
                                    }
                                }

                                // Reached by any "break mismatch" and by a mismatch in the final
                                // list, which drops out of the mismatch block.
                                result = false;
                                break done;
                            }
                        }

                        // Reached when o is null, not an OrderInfo, or its canEqual refused this
                        // object.
                        result = false;
                        break done;
                    }

                    // Reached only through "break equal", after all twelve fields matched.
                    result = true;
                }
            }

            return result;
        }

        public int hashCode() {
            // Uses the same twelve fields as equals, so equal objects give equal hashes; with the
            // first two fields null the value runs 1, then 102, then 102 * 59 + 43 = 6061.
            int result = 1;
            String $text = this.getOrder_sn();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            $text = this.getGoods_orig_id();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            Integer $is_have_card = this.getIs_have_card();
            result = result * 59 + ($is_have_card == null ? 43 : $is_have_card.hashCode());
            $text = this.getSuppliers_name();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            Double $goods_amount = this.getGoods_amount();
            // Double.hashCode is derived from the bit pattern, so it agrees with the Double.equals
            // rule used in equals.
            result = result * 59 + ($goods_amount == null ? 43 : $goods_amount.hashCode());
            $text = this.getGoods_number();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            $text = this.getPackage_weight();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            $text = this.getAdd_time();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            $text = this.getTarget_customs_price();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            List<?> $list = this.getGoods_info();
            result = result * 59 + ($list == null ? 43 : $list.hashCode());
            $text = this.getPackage_fee();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            $list = this.getOrder_attr_message();
            result = result * 59 + ($list == null ? 43 : $list.hashCode());
            return result;
        }

        public String getOrder_sn() {
            return this.order_sn;
        }

        public String getGoods_orig_id() {
            return this.goods_orig_id;
        }

        public Integer getIs_have_card() {
            return this.is_have_card;
        }

        public String getSuppliers_name() {
            return this.suppliers_name;
        }

        public Double getGoods_amount() {
            return this.goods_amount;
        }

        public String getGoods_number() {
            return this.goods_number;
        }

        public String getPackage_weight() {
            return this.package_weight;
        }

        public String getAdd_time() {
            return this.add_time;
        }

        public String getTarget_customs_price() {
            return this.target_customs_price;
        }

        public List<OrderGoodsInfo> getGoods_info() {
            return this.goods_info;
        }

        public String getPackage_fee() {
            return this.package_fee;
        }

        public List<OrderMsg> getOrder_attr_message() {
            return this.order_attr_message;
        }
    }

    /**
     * Seven fields, all Strings except book_amount, with the same null-safe field-by-field
     * equality and hashing as OrderInfo.
     */
    public static class Voucher {
        String discount_book_id;
        String user_id;
        String book_code;
        /**
         * Compared with Double.equals, so NaN matches NaN and 0.0 differs from -0.0.
         */
        Double book_amount;
        String right_message;
        String left_message;
        String down_message;

        public void setDiscount_book_id(String discount_book_id) {
            this.discount_book_id = discount_book_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setBook_code(String book_code) {
            this.book_code = book_code;
        }

        public void setBook_amount(Double book_amount) {
            this.book_amount = book_amount;
        }

        public void setRight_message(String right_message) {
            this.right_message = right_message;
        }

        public void setLeft_message(String left_message) {
            this.left_message = left_message;
        }

        public void setDown_message(String down_message) {
            this.down_message = down_message;
        }

        public String toString() {
            return "GenerateOrderRes.Voucher(discount_book_id=" + this.getDiscount_book_id() + ", user_id=" + this.getUser_id() + ", book_code=" + this.getBook_code() + ", book_amount=" + this.getBook_amount() + ", right_message=" + this.getRight_message() + ", left_message=" + this.getLeft_message() + ", down_message=" + this.getDown_message() + ")";
        }

        protected boolean canEqual(Object other) {
            return other instanceof Voucher;
        }

        public boolean equals(Object o) {
            boolean result;
            // Same routing as OrderInfo.equals: "break mismatch" gives false, "break equal" gives
            // true, and the wrong type or a refused canEqual gives false.
            done:
            {
                if (o == this) {
                    result = true;
                } else {
                    equal: {
                        if (o instanceof Voucher) {
                            Voucher other = (Voucher)o;
                            if (other.canEqual(this)) {
                                mismatch: {
                                    String thisString = this.getDiscount_book_id();
                                    String otherString = other.getDiscount_book_id();
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    thisString = this.getUser_id();
                                    otherString = other.getUser_id();
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    thisString = this.getBook_code();
                                    otherString = other.getBook_code();
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    Double thisDouble = this.getBook_amount();
                                    Double otherDouble = other.getBook_amount();
                                    if (thisDouble == null) {
                                        if (otherDouble != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisDouble.equals(otherDouble)) {
                                        break mismatch;
                                    }

                                    thisString = this.getRight_message();
                                    otherString = other.getRight_message();
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    thisString = this.getLeft_message();
                                    otherString = other.getLeft_message();
                                    if (thisString == null) {
                                        if (otherString != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisString.equals(otherString)) {
                                        break mismatch;
                                    }

                                    // Last field, so a match breaks to equal and ends the
                                    // comparison as true.
                                    thisString = this.getDown_message();
                                    otherString = other.getDown_message();
                                    if (thisString == null) {
                                        if (otherString == null) {
                                            break equal;
                                        }
                                    } else if (thisString.equals(otherString)) {
                                        break equal;
                                    }
                                }

                                // Reached by any field that differed, including a differing
                                // down_message.
                                result = false;
                                break done;
                            }
                        }

                        result = false;
                        break done;
                    }

                    result = true;
                }
            }

            return result;
        }

        /**
         * Same 59/43 scheme across seven fields.
         */
        public int hashCode() {
            // With all seven fields null the running value after five fields is 1244954382; the
            // next multiply by 59 exceeds the int range and wraps without error.
            int result = 1;
            String $text = this.getDiscount_book_id();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            $text = this.getUser_id();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            $text = this.getBook_code();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            Double $book_amount = this.getBook_amount();
            result = result * 59 + ($book_amount == null ? 43 : $book_amount.hashCode());
            $text = this.getRight_message();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            $text = this.getLeft_message();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            $text = this.getDown_message();
            result = result * 59 + ($text == null ? 43 : $text.hashCode());
            return result;
        }

        public String getDiscount_book_id() {
            return this.discount_book_id;
        }

        public String getUser_id() {
            return this.user_id;
        }

        public String getBook_code() {
            return this.book_code;
        }

        public Double getBook_amount() {
            return this.book_amount;
        }

        public String getRight_message() {
            return this.right_message;
        }

        public String getLeft_message() {
            return this.left_message;
        }

        public String getDown_message() {
            return this.down_message;
        }
    }

    /**
     * Top-level payload whose equality reaches down into ConsigneeInfo, every OrderInfo in the map
     * and every Voucher in the list.
     */
    public static class Data {
        String code;
        /**
         * Compared with Double.equals, so exact bit patterns decide: NaN matches NaN and 0.0
         * differs from -0.0.
         */
        Double real_pay_all_fee;
        /**
         * Compared through ConsigneeInfo.equals and hashed through ConsigneeInfo.hashCode.
         */
        ConsigneeInfo consignee_info;
        /**
         * Iteration and toString follow insertion order, but Map.equals and Map.hashCode ignore
         * order, so two maps with the same key and OrderInfo pairs added in a different order
         * still compare equal.
         */
        LinkedHashMap<String, OrderInfo> order_info;
        /**
         * Order matters here: List.equals pairs vouchers by position, so the same vouchers in
         * another order compare unequal.
         */
        List<Voucher> voucher_list;

        public void setCode(String code) {
            this.code = code;
        }

        public void setReal_pay_all_fee(Double real_pay_all_fee) {
            this.real_pay_all_fee = real_pay_all_fee;
        }

        public void setConsignee_info(ConsigneeInfo consignee_info) {
            this.consignee_info = consignee_info;
        }

        /**
         * The parameter type is LinkedHashMap, not Map, so callers must supply that class; the
         * reference is stored without copying.
         */
        public void setOrder_info(LinkedHashMap<String, OrderInfo> order_info) {
            this.order_info = order_info;
        }

        public void setVoucher_list(List<Voucher> voucher_list) {
            this.voucher_list = voucher_list;
        }

        public String toString() {
            // Prints the map in insertion order and the vouchers in list order, nesting each
            // element's own toString.
            return "GenerateOrderRes.Data(code=" + this.getCode() + ", real_pay_all_fee=" + this.getReal_pay_all_fee() + ", consignee_info=" + this.getConsignee_info() + ", order_info=" + this.getOrder_info() + ", voucher_list=" + this.getVoucher_list() + ")";
        }

        protected boolean canEqual(Object other) {
            return other instanceof Data;
        }

        public boolean equals(Object o) {
            boolean result;
            // Same routing as the nested classes: "break mismatch" gives false, "break equal"
            // gives true, and the wrong type or a refused canEqual gives false.
            done:
            {
                if (o == this) {
                    result = true;
                } else {
                    equal: {
                        if (o instanceof Data) {
                            Data other = (Data)o;
                            if (other.canEqual(this)) {
                                mismatch: {
                                    String thisCode = this.getCode();
                                    String otherCode = other.getCode();
                                    if (thisCode == null) {
                                        if (otherCode != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisCode.equals(otherCode)) {
                                        break mismatch;
                                    }

                                    Double thisFee = this.getReal_pay_all_fee();
                                    Double otherFee = other.getReal_pay_all_fee();
                                    if (thisFee == null) {
                                        if (otherFee != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisFee.equals(otherFee)) {
                                        break mismatch;
                                    }

                                    ConsigneeInfo thisConsignee = this.getConsignee_info();
                                    ConsigneeInfo otherConsignee = other.getConsignee_info();
                                    if (thisConsignee == null) {
                                        if (otherConsignee != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisConsignee.equals(otherConsignee)) {
                                        break mismatch;
                                    }

                                    // Delegates to Map.equals, which checks the sizes match and
                                    // that each key maps to an equal OrderInfo in both maps.
                                    LinkedHashMap<String, OrderInfo> thisOrders = this.getOrder_info();
                                    LinkedHashMap<String, OrderInfo> otherOrders = other.getOrder_info();
                                    if (thisOrders == null) {
                                        if (otherOrders != null) {
                                            break mismatch;
                                        }
                                    } else if (!thisOrders.equals(otherOrders)) {
                                        break mismatch;
                                    }

                                    // Final field, so a match breaks to equal (true) instead of
                                    // continuing.
                                    List<Voucher> thisVouchers = this.getVoucher_list();
                                    List<Voucher> otherVouchers = other.getVoucher_list();
                                    if (thisVouchers == null) {
                                        if (otherVouchers == null) {
                                            break equal;
                                        }
                                    } else if (thisVouchers.equals(otherVouchers)) {
                                        break equal;
                                    }
                                }

                                result = false;
                                break done;
                            }
                        }

                        result = false;
                        break done;
                    }

                    result = true;
                }
            }

            return result;
        }

        public int hashCode() {
            // With every field null the value goes 1, 102, 6061, 357642, 21100921, 1244954382,
            // which stays inside the int range.
            int result = 1;
            String $code = this.getCode();
            result = result * 59 + ($code == null ? 43 : $code.hashCode());
            Double $real_pay_all_fee = this.getReal_pay_all_fee();
            result = result * 59 + ($real_pay_all_fee == null ? 43 : $real_pay_all_fee.hashCode());
            ConsigneeInfo $consignee_info = this.getConsignee_info();
            result = result * 59 + ($consignee_info == null ? 43 : $consignee_info.hashCode());
            LinkedHashMap<String, OrderInfo> $order_info = this.getOrder_info();
            // The map hash is the sum of its entry hashes, so it is independent of insertion order
            // and matches the order-free map equality.
            result = result * 59 + ($order_info == null ? 43 : $order_info.hashCode());
            List<Voucher> $voucher_list = this.getVoucher_list();
            result = result * 59 + ($voucher_list == null ? 43 : $voucher_list.hashCode());
            return result;
        }

        public String getCode() {
            return this.code;
        }

        public Double getReal_pay_all_fee() {
            return this.real_pay_all_fee;
        }

        public ConsigneeInfo getConsignee_info() {
            return this.consignee_info;
        }

        public LinkedHashMap<String, OrderInfo> getOrder_info() {
            return this.order_info;
        }

        public List<Voucher> getVoucher_list() {
            return this.voucher_list;
        }
    }
}

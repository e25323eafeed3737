/*
 * Turns the server cart list into display rows and keeps the selection and totals for checkout.
 * load puts available carts first, grouped by package_flag in first-seen order. It marks each
 * group's first row with the supplier name and its last row with a package fee, then appends the
 * unavailable carts. Those two markers are how the other methods find group bounds: findGroupStart
 * walks back to a named row, and the forward loops stop at a row with a fee. The selection methods
 * change selected and groupChecked, then recalculate rebuilds the totals from available rows only.
 */
package com.lanvodor.app.model;

import android.text.TextUtils;

import com.lanvodor.app.msg.GetShopCartRes;
import com.lanvodor.app.utils.CommaJoiner;
import com.lanvodor.app.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CartModel {
    public static class CartItem {
        private GetShopCartRes.Cart cart = null;
        /**
         * Read and written only through its accessors; CartModel's selection logic uses selected
         * instead.
         */
        private boolean checked = false;
        /**
         * 商品是否被选中
         */
        private boolean selected = false;
        /**
         * 供应商组是否整组选中
         */
        private boolean groupChecked = false;
        /**
         * Set only on a group's first row and on the first unavailable row; a non-empty value
         * marks a group start.
         */
        private String supplierName = null;
        /**
         * Non-null only on the last row of each available group, so it marks the group's end.
         * Unavailable rows keep null.
         */
        private String packageFee = null;
        /**
         * Starts as the cart's own goods number; assignGroupCount can overwrite the last row of a
         * group with the group's summed count.
         */
        private int count = 0;

        public GetShopCartRes.Cart getCart() {
            return cart;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isGroupChecked() {
            return groupChecked;
        }

        public boolean hasSupplier() {
            return !TextUtils.isEmpty(supplierName);
        }

        public boolean hasPackageFee() {
            return !TextUtils.isEmpty(packageFee);
        }

        public String getCountText() {
            return Integer.toString(count);
        }
    }

    private ArrayList<CartItem> items = new ArrayList<>();
    /**
     * The sum over selected available rows, rebuilt by recalculate; the group rule there decides
     * which amount each row adds.
     */
    private double totalAmount = 0;
    private int totalCount = 0;
    /**
     * Only stored and returned here. The selection methods report the all-selected state through
     * their return values and don't set this field.
     */
    private boolean allChecked = false;
    /**
     * Set when the server-side cart changed elsewhere (an item was added or re-added), so the cart
     * is loaded again.
     */
    private boolean needRefresh = false;

    public ArrayList<CartItem> getItems() {
        return items;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * A null or empty list leaves an empty model with zero totals. Every new row starts unselected
     * and not group-checked.
     */
    public void load(List<GetShopCartRes.Cart> carts) {
        items.clear();
        totalAmount = 0;
        totalCount = 0;

        if (EmptyUtils.isEmpty(carts)) {
            return;
        }
        LinkedHashMap<Integer, List<CartItem>> availableMap = new LinkedHashMap<>();
        List<CartItem> unAvailableList = new LinkedList<>();

        // 将可用和不可用的购物车分开处理
        for (GetShopCartRes.Cart cart : carts) {
            // An is_available of 0 marks an unavailable cart; any other value counts as available.
            if (cart.getIs_available() == 0) {
                CartItem item = new CartItem();
                item.groupChecked = false;
                item.cart = cart;
                item.selected = false;
                item.count = cart.getGoods_number();
                item.supplierName = cart.getSuppliers_name();
                item.packageFee = null;
                unAvailableList.add(item);
            } else {
                Integer package_flag = cart.getPackage_flag();
                // The LinkedHashMap keeps groups in the order their first cart arrived. For
                // example, flags 7, 3, 7 give group 7 with two rows, then group 3. A null flag is
                // a valid key, so all carts without a flag share one group.
                List<CartItem> list = availableMap.get(package_flag);
                CartItem item = new CartItem();
                // 可用的item， 按package_flag进行组分
                if (list == null) {
                    list = new LinkedList<>();
                    availableMap.put(package_flag, list);
                }
                item.groupChecked = false;
                item.cart = cart;
                item.selected = false;
                // count starts at 0, so this equals the cart's goods number.
                item.count = item.count + cart.getGoods_number();
                // 可用的item暂时没有商户名称和打包费
                item.supplierName = null;
                item.packageFee = null;
                list.add(item);
            }
        }

        // 对可用的购物车按组整理（组的第一个item带商户名称，最后一个item带包材费用）
        for (Map.Entry<Integer, List<CartItem>> entry : availableMap.entrySet()) {
            List<CartItem> cartItems = entry.getValue();
            // A group list is created only when a cart is put into it, so get(0) always finds a
            // row.
            CartItem firstItem = cartItems.get(0);
            CartItem packageItem = null;
            CartItem lastItem = null;
            // 同一个包材标志的购物车中，找出其中带包材费用的购物车
            for (CartItem item : cartItems) {
                lastItem = item;
                // When several carts in a group carry a fee, the last one scanned supplies the
                // group's fee.
                if (!TextUtils.isEmpty(item.cart.getPackage_fee())) {
                    packageItem = item;
                }
                // 逐个添加商品
                items.add(item);
            }

            // In a one-row group the first and last row are the same item, so it carries both
            // markers.
            firstItem.supplierName = firstItem.cart.getSuppliers_name();
            if (packageItem != null) {
                // 用包裹费用的购物车的费用信息作为该组的费用显示
                lastItem.packageFee = packageItem.cart.getPackage_fee();
            } else {
                // 某个组中没有包裹费用，则改成显示‘0.00’作为该组的费用显示
                lastItem.packageFee = "0.00";
            }
        }

        // 对不可用的购物车进行整理，放在可用的购物车之后
        if (unAvailableList.size() != 0) {
            // Only the first unavailable row gets a supplier name, so all unavailable carts form
            // one trailing block whatever their suppliers.
            CartItem unAvailableFirstItem = unAvailableList.get(0);
            unAvailableFirstItem.supplierName = unAvailableFirstItem.cart.getSuppliers_name();

            for (CartItem unAvailableItem : unAvailableList) {
                // 逐个添加不可用商品
                items.add(unAvailableItem);
            }
        }
    }

    public boolean isEmpty() {
        return items.size() == 0;
    }

    public CartItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Rule: in a group that is not fully checked, each selected row adds its goods_amount; in a
     * fully checked group, only the row with the fee adds its target_goods_amount. For example,
     * with rows A (amount 10, target 9) and B (amount 20, target 18, fee), selecting only A gives
     * 10, and selecting both gives 18. Every selected row adds its goods_number to the count
     * either way.
     */
    private void recalculate() {
        totalAmount = 0;
        totalCount = 0;
        boolean groupChecked = false;

        for (CartItem item : items) {
            // Relies on load having placed every unavailable row after the available ones.
            if (item.cart.getIs_available() == 0) {
                // 从第一个不可用的开始不在计算范围内，直接跳出计算循环
                break;
            }

            // Taken from the group's first item, selected or not, and kept for the items after it
            // until the next named item.
            if (item.supplierName != null) {
                // 组的第一个
                groupChecked = item.groupChecked;
            }

            if (!item.selected) {
                continue;
            }

            // groupChecked here is the flag of the nearest earlier row with a supplier name, not
            // this row's own flag.
            if (!groupChecked) {
                // 组中商品没有全部被选中，计算商品的原始金额总计
                totalAmount += item.cart.getGoods_amount();
            } else {
                // 组中商品全部被选中，计算商品的目标金额
                if (item.packageFee != null) {
                    // 组的最后一个
                    totalAmount += item.cart.getTarget_goods_amount();
                }
            }
            // 总件数无论怎样（组中商品有无全部被选中）都计算每件商品
            totalCount += item.cart.getGoods_number();
        }
    }

    /**
     * Sums goods numbers from the group start through the row with the fee, and stores the sum on
     * that last row. For example, rows of 2 and 3 give 5 on the fee row.
     */
    private void assignGroupCount(CartItem sender) {
        int index = findGroupStart(sender);
        final int count = items.size();
        int newCount = 0;

        for (int i = index; i < count; i++) {
            CartItem item = items.get(i);
            newCount += item.cart.getGoods_number();

            if (item.packageFee != null) {
                item.count = newCount;
                break;
            }
        }
    }

    /**
     * When the sender was just selected, the first row's groupChecked becomes true only if every
     * row up to the fee row shares the first row's selected flag; since the sender is selected,
     * that means the whole group is selected. When the sender was just unselected, groupChecked
     * becomes false.
     */
    private void updateGroupSelection(CartItem sender) {
        int index = findGroupStart(sender);
        final int count = items.size();

        CartItem groupFirst = items.get(index);
        boolean selected = groupFirst.selected;

        if (sender.selected) {
            for (int i = index; i < count; i++) {
                CartItem item = items.get(i);

                if (item.selected != groupFirst.selected) {
                    groupFirst.groupChecked = false;
                    return;
                }

                if (item.packageFee != null) {
                    break; // 组的最后一个
                }
            }
            groupFirst.groupChecked = selected;
        } else {
            groupFirst.groupChecked = sender.selected;
        }
    }

    /**
     * The group flag must be updated before recalculate, because recalculate reads groupChecked
     * from the group's first row. Returns true only when checked is true and every available row
     * is selected.
     */
    public boolean setItemChecked(int index, boolean checked) {
        CartItem item = items.get(index);
        item.selected = checked;

        updateGroupSelection(item);

        boolean isAllSelected = isAllSelectedFrom(checked);

        recalculate();

        return isAllSelected;
    }

    /**
     * @return 所有选择的item是否全选了
     */
    public boolean setItemsChecked(int index, boolean checked) {
        // index must be a group's first row: groupChecked is set on that row, and the loop marks
        // rows from there up to the next row with a fee.
        final int count = items.size();

        CartItem groupFirst = items.get(index);
        groupFirst.groupChecked = checked;
        groupFirst.selected = checked;

        for (int i = index; i < count; i++) {
            CartItem item = items.get(i);
            item.selected = checked;

            if (item.packageFee != null) {
                break;
            }
        }

        boolean isAllSelected = isAllSelectedFrom(checked);

        recalculate();

        return isAllSelected;
    }

    /**
     * 全选或全不选所有可用商品
     */
    public void setAllItemsChecked(boolean checked) {
        // Sets groupChecked on every available row, not only on group starts. recalculate reads it
        // only from rows with a supplier name, so the extra flags don't change the totals.
        for (CartItem item : items) {
            if (item.getCart().getIs_available() == 0) {
                // 已经到达不可用的商品，后面不在计算范围内
                break;
            }
            item.groupChecked = checked;
            item.selected = checked;
        }

        // Zeroing directly gives the same result recalculate would, since no available row is
        // selected any more.
        if (checked) {
            // 全选时需要重新计算总钱数和件数
            recalculate();
        } else {
            // 全不选直接将总钱数和件数归零
            totalAmount = 0;
            totalCount = 0;
        }

    }

    /**
     * Returns false at once after an uncheck; otherwise it scans the available rows. A list with
     * no available rows gives true when checked is true.
     */
    private boolean isAllSelectedFrom(boolean checked) {
        if (!checked) {
            return false;
        }

        for (CartItem item : items) {
            if (item.cart.getIs_available() == 0) {
                // 已经到达不可用的商品，后面不在计算范围内
                break;
            }
            if (!item.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks back from the sender to the nearest row with a non-empty supplier name. Returns -1
     * when the sender is not in the list or no earlier row has a name.
     */
    private int findGroupStart(CartItem sender) {
        int index = items.indexOf(sender);
        while (index >= 0) {
            CartItem item = items.get(index);
            if (!TextUtils.isEmpty(item.supplierName)) {
                return index;
            }
            index--;
        }
        return -1;
    }

    /**
     * Returns the selected carts in display order. Only the first selected duty_type 2 cart with a
     * non-empty customs message adds to extMsg; later messages are skipped even if they differ.
     */
    public List<GetShopCartRes.Cart> getCheckedCarts(StringBuilder extMsg) {
        List<GetShopCartRes.Cart> checkedList = new LinkedList<>();
        // duty_type 为 2 的海关提示只添加第一条
        boolean hasExtMsg = false;
        for (CartItem item : items) {
            if (item.selected) {
                checkedList.add(item.cart);

                Integer duty_type = item.cart.getDuty_type();
                // The null check must come first, since unboxing a null Integer in the comparison
                // would throw NullPointerException.
                if (duty_type != null && duty_type == 2 && !hasExtMsg) {
                    String text = item.cart.getTarget_customs_msg();
                    if (!TextUtils.isEmpty(text)) {
                        extMsg.append(text);
                        hasExtMsg = true;
                    }
                }
            }
        }

        return checkedList;
    }

    public boolean isLastUnavailable() {
        if (items == null) {
            return false;
        }
        int size = items.size();
        if (size == 0) {
            return false;
        }

        // Because load appends unavailable rows last, the last row is unavailable exactly when the
        // cart holds any unavailable row.
        CartItem item = items.get(size - 1);

        return item.cart.getIs_available() == 0;
    }

    /**
     * 返回当前所有购物车id列表
     */
    public String getCartRecIds() {
        // Includes every row, available or not, selected or not.
        CommaJoiner joiner = new CommaJoiner();
        for (CartItem item : items) {
            joiner.appendText(item.cart.getCart_rec_id());
        }
        return joiner.toString();
    }
}

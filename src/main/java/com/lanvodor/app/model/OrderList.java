/*
 * Flattens an order-list response into one row per goods item, marks each order's first and last
 * rows, and keeps a selection total over them. Checked state counts only on an order's first row.
 * recalculateTotal runs after each change made through setChecked, setAllChecked or removeOrder,
 * setting allChecked and summing each checked order's real_pay_all_fee once.
 */
package com.lanvodor.app.model;

import com.lanvodor.app.msg.GetOrderListRes;
import com.lanvodor.app.msg.OrderGoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderList {
    private List<OrderRow> orderRows = new ArrayList();
    private boolean allChecked = false;
    private double totalPrice = 0.0d;

    public List<OrderRow> getOrderRows() {
        return this.orderRows;
    }

    public boolean getAllChecked() {
        return this.allChecked;
    }

    public double getTotalPrice() {
        return this.totalPrice;
    }

    /**
     * Rebuilds all rows with each order's rows contiguous, which removeOrder relies on. Example:
     * goods numbers "2" and "3" give two rows; the first gets firstInGroup, and the second gets
     * lastInGroup and groupQuantity 5. A one-item order gets both flags on its single row.
     */
    public void loadOrders(List<GetOrderListRes.Order> orders, String payType) {
        this.orderRows.clear();
        this.allChecked = false;
        this.totalPrice = 0.0d;
        if (orders != null) {
            int groupTotal = 0;
            for (GetOrderListRes.Order order : orders) {
                int size = order.getGoods_info().size();
                int j = 0;
                for (OrderGoodsInfo goodsInfo : order.getGoods_info()) {
                    OrderRow row = new OrderRow(order, goodsInfo);
                    this.orderRows.add(row);
                    if (j == 0) {
                        row.firstInGroup = true;
                        groupTotal = 0;
                    }
                    // goods_number arrives as text, so a non-numeric value throws
                    // NumberFormatException.
                    groupTotal += Integer.parseInt(goodsInfo.getGoods_number());
                    if (j == size - 1) {
                        row.lastInGroup = true;
                        row.groupQuantity = groupTotal;
                    }
                    j++;
                }
            }
        }
    }

    public boolean isEmpty() {
        return this.orderRows.size() == 0;
    }

    /**
     * Finds the first contiguous run of rows with this order number: k is its first index and j is
     * one past its last. It then removes index k j-k times, so the list closes up over the run. An
     * unknown id removes nothing, but totals are still recalculated.
     */
    public void removeOrder(String orderId) {
        int k = -1;
        int j = -1;
        int index = 0;
        boolean found = false;
        for (OrderRow row : this.orderRows) {
            if (orderId.equals(row.getOrder().getOrder_sn())) {
                if (!found) {
                    k = index;
                }
                found = true;
                j = index + 1;
            } else if (found) {
                break;
            }
            index++;
        }
        if ((k != -1) && (j != -1)) {
            for (int i = k; i < j; i++) {
                this.orderRows.remove(k);
            }
        }
        recalculateTotal();
    }

    public void recalculateTotal() {
        if (this.orderRows.size() == 0) {
            this.allChecked = false;
            this.totalPrice = 0.0d;
        } else {
            this.allChecked = true;
            this.totalPrice = 0.0d;
            for (OrderRow row : this.orderRows) {
                // Example: two orders with fees "10.5" and "4", both checked, give 14.5 and
                // allChecked true; unchecking one gives 10.5 or 4 and false.
                if ((row.firstInGroup) && (!row.checked)) {
                    this.allChecked = false;
                }
                if ((row.firstInGroup) && (row.checked)) {
                    this.totalPrice += Double.parseDouble(row.order.getReal_pay_all_fee());
                }
            }
        }
    }

    public void setAllChecked(boolean check) {
        for (OrderRow row : this.orderRows) {
            if (row.firstInGroup) {
                row.checked = check;
            }
        }
        recalculateTotal();
    }

    public void clearOrders() {
        this.orderRows.clear();
        this.allChecked = false;
        this.totalPrice = 0.0d;
    }

    /**
     * Inner rather than static so setChecked can recompute the owning list; checking a row that is
     * not first in its group changes nothing in the total.
     */
    public class OrderRow {
        boolean checked = false;
        boolean lastInGroup = false;
        boolean firstInGroup = false;
        int groupQuantity;
        GetOrderListRes.Order order = null;
        OrderGoodsInfo goodsInfo = null;

        OrderRow(GetOrderListRes.Order order, OrderGoodsInfo goodsInfo) {
            this.order = order;
            this.goodsInfo = goodsInfo;
        }

        public boolean getChecked() {
            return this.checked;
        }

        public int getGroupQuantity() {
            return this.groupQuantity;
        }

        public boolean getLastInGroup() {
            return this.lastInGroup;
        }

        public boolean getFirstInGroup() {
            return this.firstInGroup;
        }

        public GetOrderListRes.Order getOrder() {
            return this.order;
        }

        public OrderGoodsInfo getGoodsInfo() {
            return this.goodsInfo;
        }

        public void setChecked(boolean check) {
            this.checked = check;
            recalculateTotal();
        }
    }
}

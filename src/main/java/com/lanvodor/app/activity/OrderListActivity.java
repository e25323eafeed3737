/*
 * Lists the user's orders for one status, given as a numeric string under EXTRA_STATUS, in a
 * RecyclerView of rows grouped per order. loadOrders sends a GetOrderListReq; its response handler
 * hands the orders to orderCart, the one object that the adapter, the select-all box and the total
 * are all refreshed from. OrderItemHolder renders each row and sends delete, re-add and sign
 * requests, and those responses edit the same orderCart. For status "1", rows get checkboxes, and
 * the bottom bar's button packs the checked orders into a locally built GenerateOrderRes for
 * OrderConfirmActivity. Returning from that page or the detail page (request code 11) reloads the
 * list.
 */
package com.lanvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Codes;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Marker;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.adapter.ReflectHolderFactory;
import com.lanvodor.app.data.OrderStatus;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.AttrViewBinder;
import com.lanvodor.app.model.OrderList;
import com.lanvodor.app.msg.ConsigneeInfo;
import com.lanvodor.app.msg.DelOrderReq;
import com.lanvodor.app.msg.DelOrderRes;
import com.lanvodor.app.msg.GenerateOrderRes;
import com.lanvodor.app.msg.GetOrderListReq;
import com.lanvodor.app.msg.GetOrderListRes;
import com.lanvodor.app.msg.OrderGoodsInfo;
import com.lanvodor.app.msg.OrderMsg;
import com.lanvodor.app.msg.SignOrderReq;
import com.lanvodor.app.msg.SignOrderRes;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.widgets.ConfirmDialog;
import com.lanvodor.app.widgets.FlowLayout;
import com.lanvodor.app.widgets.MyCheckBox;
import com.lanvodor.app.widgets.MyProgressBar;
import com.lanvodor.app.widgets.MySwipeRefreshLayout;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.PopupMessageView;
import com.lanvodor.app.widgets.TitleBar;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

@Controller(layout = R.layout.activity_order_list,
        needsLogin = true)
public class OrderListActivity  extends BaseActivity {
    /**
     * Key of the status extra. onCreate and prepareView compare its value with the strings "0" to
     * "5", and loadOrders parses it as the order type.
     */
    public static final String EXTRA_STATUS = "status";

    @Bind(values = R.id.container)
    private ViewGroup container;
    @Bind(values = R.id.hint)
    private TextView hintText;
    @Bind(values = R.id.progress)
    private MyProgressBar progressBar;
    @Bind(values = R.id.titleBar)
    private TitleBar titleBar;
    /**
     * Bound by name to EXTRA_STATUS. It must be a numeric string, because loadOrders passes it to
     * Integer.parseInt, which throws NumberFormatException otherwise.
     */
    @FieldInfo(name = EXTRA_STATUS, visible = false)
    private String orderStatus;
    @IntRes
    private LayoutInflater inflater;
    /**
     * Background colours for the generate-order button: pink while the cart total is positive,
     * light gray otherwise (see updateFooter).
     */
    @IntRes(value = R.color.pink_bg_color, type = 2)
    int pinkBgColor;
    @IntRes(value = R.color.lightgray, type = 2)
    int lightGrayColor;

    @Bind(values = R.id.listView)
    private RecyclerView listView;
    @Bind(values = R.id.swipe)
    private MySwipeRefreshLayout swipeRefresh;
    /**
     * Created by the first row that has a message with a down value, then reused by every later
     * row that needs a popup.
     */
    @Marker
    private PopupMessageView messagePopup = null;


    private MultiTypeAdapter<OrderList.OrderRow> adapter;
    /**
     * Holds the loaded orders and their check state. Each change is made here first and then
     * pushed to the adapter with setDataList or notifyDataSetChanged, so the list never holds its
     * own copy of the state.
     */
    private OrderList orderCart = new OrderList();
    private OrderItemHolder selectedHolder = null;

    @Bind(values = R.id.selectAll)
    private MyCheckBox selectAllBox;
    @Bind(values = R.id.totalPrice)
    private TextView totalPrice;
    @Bind(values = R.id.genOrderBtn)
    private View genOrderButton;
    @Bind(values = R.id.bottomBar, visibility = View.GONE)
    View bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only status "1" shows the bottom bar, matching prepareView, which shows row
        // checkboxes only for "1". Any other value keeps the layout's default title.
        if (orderStatus.equals("0")) {
            titleBar.setTitle("订单列表");
        } else if (orderStatus.equals("1")) {
            titleBar.setTitle("待付款");
            bottomBar.setVisibility(View.VISIBLE);
        } else if (orderStatus.equals("2")) {
            titleBar.setTitle("待发货");
        } else if (orderStatus.equals("3")) {
            titleBar.setTitle("待收货");
        } else if (orderStatus.equals("4")) {
            titleBar.setTitle("已签收");
        } else if (orderStatus.equals("5")) {
            titleBar.setTitle("退款中");
        }
        // OrderItemHolder is an inner class, so every holder reads this activity's orderStatus,
        // progressBar, inflater and messagePopup directly.
        adapter = MultiTypeAdapterFactory.create(null, new ReflectHolderFactory (this, OrderItemHolder.class));
        listView.setAdapter(adapter);
        // The first load passes false because the cart is still empty and there is nothing to
        // clear.
        loadOrders(false);

        // The hint text is set once here; onOrderListResponse decides whether it is visible.
        hintText.setText("没有订单记录哦");
    }

    /**
     * Requests the orders for orderStatus. With checkDirty true, it first empties the cart, the
     * rows and the footer, so old rows and an old total are not shown while the reload runs.
     */
    private void loadOrders(boolean checkDirty) {
        if (checkDirty) {
            orderCart.clearOrders();
            adapter.notifyDataSetChanged();
            updateFooter();
        }
        GetOrderListReq req = new GetOrderListReq();
        req.setOrdertype(Integer.parseInt(orderStatus));

        request(req, swipeRefresh, listView);
    }

    /**
     * Reloads without clearing, so the current rows stay on screen until the new response arrives.
     */
    @Codes(codes = R.id.responseOk)
    private void onRetryClick() {
        loadOrders(false);
    }

    /**
     * updateFooter runs after the rows are replaced, so select-all and the total match the new data.
     */
    @Responses(responses = GetOrderListRes.class)
    private void onOrderListResponse(GetOrderListRes response) {
        List<GetOrderListRes.Order> order_list = response.getData().getOrder_list();

        // The status goes with the orders, and the cart builds the rows that setDataList reads
        // back below.
        this.orderCart.loadOrders(order_list,orderStatus);

        // The hint is shown only when the response leaves the cart with no orders.
        if (orderCart.isEmpty()) {
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
        }
        adapter.setDataList(orderCart.getOrderRows());
        updateFooter();
    }

    /**
     * Request code 11 is used both by generateOrder (OrderConfirmActivity) and by the row detail
     * click (OrderDetailActivity). Returning from either one runs a full reload that clears the
     * old rows first.
     */
    @ActivityResult(requestCode = 11)
    private void onOrderPageClosed(Intent intent) {
        loadOrders(true);
    }

    @Responses(responses = DelOrderRes.class)
    private void onDeleteOrderResponse(DelOrderReq request, DelOrderRes response) {
        // The request's readd value picks the path. A value of 0 removes the order, using the
        // order_sn that the response echoes, and refreshes the footer. Any other value leaves the
        // list as it is and marks App.shopCart for refresh, because goods were re-added to the
        // cart.
        if (request.getReadd() == 0) {
            orderCart.removeOrder(response.getData().getOrder_sn());
            adapter.setDataList(orderCart.getOrderRows());
            updateFooter();
            showToast("删除订单成功");
        } else {
            showToast("已成功加入购物车");
            App.shopCart.setNeedRefresh(true);
        }
    }

    /**
     * The signed order is removed locally without a reload, and updateFooter then recomputes
     * select-all and the total from what remains.
     */
    @Responses(responses = SignOrderRes.class)
    private void onSignOrderResponse(SignOrderRes response, SignOrderReq request) {
        orderCart.removeOrder(request.getOrdersn());
        adapter.setDataList(orderCart.getOrderRows());
        selectAllBox.setChecked(false);
        updateFooter();
    }

    /**
     * Called after a single row's checkbox changes. Select-all is recomputed from every row, so
     * unchecking one row clears it, and checking the last unchecked row sets it.
     */
    private void updateSelectAll(boolean all) {
        selectAllBox.setChecked(orderCart.getAllChecked());
        updateFooter();
    }

    /**
     * With no orders, the box is forced back to unchecked. Otherwise notifyDataSetChanged rebinds the
     * rows so each checkbox picks up its new state in refresh.
     */
    @Ids(ids = R.id.selectAll)
    private void onSelectAllClicked(MyCheckBox box) {
        if (!orderCart.isEmpty()) {
            // The box's new state is written to every order in the cart before the rows are
            // rebound.
            orderCart.setAllChecked(box.isChecked());
            adapter.notifyDataSetChanged();
        } else {
            box.setChecked(false);
        }
        updateFooter();
    }

    /**
     * Brings select-all and the total in line with the cart. It runs after every change to the
     * rows or to the check state.
     */
    private void updateFooter() {
        selectAllBox.setChecked(orderCart.getAllChecked());

        double price = orderCart.getTotalPrice();
        // For example, a total of 12.5 shows "¥12.50" with the pink button, and a total of 0 or
        // less shows "¥0.00" with the gray button. Locale.CHINA keeps a dot as the decimal
        // separator.
        if (price > 0) {
            totalPrice.setText(String.format(Locale.CHINA, "¥%.2f", price));
            genOrderButton.setBackgroundColor(pinkBgColor);
        } else {
            totalPrice.setText("¥0.00");
            genOrderButton.setBackgroundColor(lightGrayColor);
        }
    }

    /**
     * Builds an order-confirmation payload locally, shaped like a server GenerateOrderRes with
     * code "200", from the checked orders. It passes the payload as JSON under "orderData". It
     * does nothing when there are no rows or when the total is not positive.
     */
    @Ids(ids = R.id.genOrderBtn)
    private void generateOrder() {
        List<OrderList.OrderRow> orderRows = orderCart.getOrderRows();
        if (orderRows == null || orderRows.size() == 0) {
            return;
        }
        double price = orderCart.getTotalPrice();
        if (0 >= price) {
            return;
        }
        GenerateOrderRes orderRes = new GenerateOrderRes();
        orderRes.setCode("200");
        GenerateOrderRes.Data data = new GenerateOrderRes.Data();
        // The cart total becomes the payable fee of the whole payload.
        data.setReal_pay_all_fee(price);
        data.setCode("200");
        data.setVoucher_list(null);
        orderRes.setData(data);
        // Keys are "0", "1", … in the order the selected orders appear in the list. LinkedHashMap
        // keeps that order when the map is turned into JSON.
        LinkedHashMap<String,GenerateOrderRes.OrderInfo> orderInfos = new LinkedHashMap();
        int index = 0;
        ConsigneeInfo consignee = null;
        for (OrderList.OrderRow row : orderRows) {
            // Only the first row of each checked order counts, so an order with several goods rows
            // adds one entry.
            if (row.getFirstInGroup() & row.getChecked()) {
                GetOrderListRes.Order order = row.getOrder();
                ConsigneeInfo ci = order.getConsignee_info();
                // The first selected order's consignee survives only while each later one equals
                // it. For example, A,A keeps A, while A,B and A,null both end as null. Once the
                // value is null, the middle branch keeps it null, so A,null,A also ends as null.
                if (index == 0) {
                    consignee = ci;
                } else {
                    if (ci == null) {
                        consignee = null;
                    } else if (consignee == null || consignee.equals(ci)) {
                        // consignee is still shared by all selected orders
                    } else {
                        consignee = null;
                    }
                }
                GenerateOrderRes.OrderInfo info = new GenerateOrderRes.OrderInfo();
                info.setOrder_sn(order.getOrder_sn());
                info.setGoods_orig_id("");
                info.setIs_have_card(order.getIs_have_card());
                info.setSuppliers_name(order.getSuppliers_name());
                // goods_amount arrives as a string and must parse as a number, or
                // Double.parseDouble throws.
                info.setGoods_amount(Double.parseDouble(order.getGoods_amount()));
                info.setGoods_number(order.getGoods_number().toString());
                info.setPackage_weight(null);
                info.setAdd_time(order.getAdd_time());
                info.setTarget_customs_price(order.getCustoms_fee());
                info.setGoods_info(order.getGoods_info());
                info.setPackage_fee(order.getPackage_fee());
                info.setOrder_attr_message(order.getOrder_attr_message());
                orderInfos.put(Integer.toString(index++), info);
            }
        }
        // A null consignee means the selected orders did not share one address.
        data.setConsignee_info(consignee);
        data.setOrder_info(orderInfos);
        // Request code 11 makes onOrderPageClosed reload the list when the confirmation page
        // returns.
        startActivityForResultWith(OrderConfirmActivity.class, 11,
                new Param("orderData", orderRes.toJson()));
    }
    @Controller(layout = R.layout.order_item2)
    public class OrderItemHolder extends ListItemHolder<OrderList.OrderRow> {

        @Bind(values = R.id.label)
        ImageView label;
        @Bind(values = R.id.orderSel)
        MyCheckBox orderSelBox;
        @Bind(values = R.id.splitter)
        View splitter;
        @Bind(values = R.id.header)
        View header;

        @Bind(values = R.id.supplier)
        TextView supplierText;
        @Bind(values = R.id.goodsTotalNum)
        TextView goodsTotalNumText;
        @Bind(values = R.id.goodsAmount)
        TextView goodsAmountText;
        @Bind(values = R.id.footer)
        View footer;

        @Bind(values = R.id.goodsImg)
        NetImageView goodsImage;
        @Bind(values = R.id.goodsName)
        TextView goodsNameText;
        @Bind(values = R.id.fee)
        TextView feeText;
        @Bind(values = R.id.goodsNum)
        TextView goodsNumText;
        @Bind(values = R.id.attrList)
        FlowLayout attrList;
        @Bind(values = R.id.invalidLabel)
        View invalidLabel;
        @Bind(values = R.id.status)
        TextView statusText;
        @Bind(values = R.id.refundHint)
        View refundHint;
        @Bind(values = R.id.btnBar)
        View buttonBar;
        @Bind(values = R.id.orderCancel)
        View orderCancelButton;
        @Bind(values = R.id.logistics)
        View logisticsButton;
        @Bind(values = R.id.sign)
        View signButton;
        @Bind(values = R.id.msgList)
        ViewGroup msgList;
        @Bind(values = R.id.customerService)
        View customerServiceButton;
        /**
         * Shared by the cancel/delete and buy-again buttons. The view's tag becomes readd, and
         * onDeleteOrderResponse reads readd back from the request to choose between removing the
         * order and re-adding it to the cart.
         */
        @Ids(ids = {R.id.cancelDeleteBtn, R.id.buyAgainBtn})
        private void onDeleteClick(View view) {
            // The tag must be a String holding an integer; any other tag makes the cast or the
            // parse throw.
            Integer readd = Integer.parseInt((String) view.getTag());
            DelOrderReq request = new DelOrderReq();
            request.setOrdersn(this.getItem().getOrder().getOrder_sn());
            request.setReadd(readd);
            if (readd == 0) {
                progressBar.setHintText("正在删除订单");
            } else {
                progressBar.setHintText("重新加入购物车");
            }
            request(request, progressBar);
        }

        @Ids(ids = R.id.logistics)
        private void onShippingInfoClick() {
            // If the row has no order, the click does nothing.
            GetOrderListRes.Order order = this.getItem().getOrder();
            if (order != null) {
                startActivityWith(ShippingInfoActivity.class, new Param("orderId", order.getOrder_id()));
            }
        }

        @Ids(ids = R.id.sign)
        private void onConfirmReceiveClick() {
            // Only the dialog's OK button sends SignOrderReq, and its response removes the order
            // in onSignOrderResponse. The order is read when OK is pressed, not when the dialog
            // opens.
            ConfirmDialog confirmDialog = new ConfirmDialog(OrderListActivity.this, R.string.str_hint, R.string.str_ok,
                    R.string.str_cancel, "确认收货？", new ConfirmDialog.ClickCallback() {
                @Override
                public boolean onButtonClick(ConfirmDialog dialog, int which) {
                    if (which == R.id.idOk) {
                        GetOrderListRes.Order order = OrderItemHolder.this.getItem().getOrder();
                        if (order != null) {
                            SignOrderReq request = new SignOrderReq();
                            request.setOrderid(order.getOrder_id());
                            request.setOrdersn(order.getOrder_sn());
                            request(request, progressBar);
                        }
                    }
                    return true;
                }
            });
            confirmDialog.show();
        }

        @Ids(ids = -1)
        private void onOrderDetailClick() {
            GetOrderListRes.Order order = this.getItem().getOrder();
            // Uses request code 11, like generateOrder, so closing the detail page reloads the
            // list.
            startActivityForResultWith(OrderDetailActivity.class,11,new Param("orderData",App.gson.toJson(order)));
        }

        @Ids(ids = R.id.customerService)
        private void onCustomerServiceClick() {
            startActivityWith(CustomerServiceActivity.class, new Param("orderId", this.getItem().getOrder().getOrder_id()));
        }

        @Override
        protected void refresh(boolean editMode) {
            OrderList.OrderRow item = this.getItem();
            String status = OrderStatus.orderStatusText(item.getOrder());
            GetOrderListRes.Order order = item.getOrder();
            OrderGoodsInfo info = item.getGoodsInfo();
            if (item.getFirstInGroup()) {
                // The splitter separates an order from the one above it.
                if (position == 0) {
                    splitter.setVisibility(View.GONE);
                } else {
                    splitter.setVisibility(View.VISIBLE);
                }
                header.setVisibility(View.VISIBLE);
                supplierText.setText(order.getSuppliers_name());
                statusText.setText(order.getOrder_status_msg());
                // The checkbox is only synced while visible, which prepareView allows only
                // for status "1".
                if (orderSelBox.getVisibility() == View.VISIBLE) {
                    orderSelBox.setChecked(item.getChecked());
                }
            } else {
                splitter.setVisibility(View.GONE);
                header.setVisibility(View.GONE);
            }
            if (item.getLastInGroup()) {
                footer.setVisibility(View.VISIBLE);
                goodsAmountText.setText("¥" + order.getReal_pay_all_fee());
                // The footer quantity is the sum for the whole group, not this row's goods count.
                goodsTotalNumText.setText(Integer.toString(item.getGroupQuantity()));

                // Messages from the previous binding are removed first; without this, a reused
                // holder would keep adding message views.
                msgList.removeAllViews();
                List<OrderMsg> msgs = order.getOrder_attr_message();
                if (EmptyUtils.isEmpty(msgs) == false) {
                    for (OrderMsg msg : msgs) {
                        OrderMsgChild mc = new OrderMsgChild();
                        View mv = inflateView(msgList, mc);
                        mc.orderMsg = msg;
                        mc.titleView.setText(msg.getLeft_msg_value());
                        mc.valueView.setText(msg.getRight_msg_value());
                        // Messages with a down value become clickable and open the shared popup.
                        // The others hide their icon, so nothing suggests they can be tapped.
                        if (!TextUtils.isEmpty(msg.getDown_msg_value())) {
                            if (messagePopup == null) {
                                messagePopup = new PopupMessageView(OrderListActivity.this, container);
                            }
                            mc.setCallback(messagePopup);
                            mv.setBackgroundResource(R.drawable.clickable_bg_selector);
                        } else {
                            mc.iconView.setVisibility(View.GONE);
                        }
                        msgList.addView(mv);
                    }
                }

            } else {
                footer.setVisibility(View.GONE);
            }

            // Resets to a baseline before the status chain so buttons from an earlier row do not
            // stay visible. After this, the branches only turn views on, except the last one,
            // which hides the whole button bar in favour of the refund hint.
            invalidLabel.setVisibility(View.GONE);
            orderCancelButton.setVisibility(View.GONE);
            buttonBar.setVisibility(View.VISIBLE);
            logisticsButton.setVisibility(View.GONE);
            signButton.setVisibility(View.GONE);
            refundHint.setVisibility(View.GONE);
            customerServiceButton.setVisibility(View.GONE);
            // Buttons depend on the status text from OrderStatus.orderStatusText compared against
            // fixed strings. An unmatched status leaves the bar shown with no buttons.
            if (status.equals("无效")) {
                invalidLabel.setVisibility(View.VISIBLE);
                orderCancelButton.setVisibility(View.VISIBLE);
            } else if (status.equals("待付款")) {
                orderCancelButton.setVisibility(View.VISIBLE);
            } else if (status.equals("待收货")) {
                signButton.setVisibility(View.VISIBLE);
                customerServiceButton.setVisibility(View.VISIBLE);
                logisticsButton.setVisibility(View.VISIBLE);
            } else if (status.equals("待发货")) {
                customerServiceButton.setVisibility(View.VISIBLE);
            } else if (status.equals("已签收")) {
                customerServiceButton.setVisibility(View.VISIBLE);
                logisticsButton.setVisibility(View.VISIBLE);
            } else if (status.equals("已退货")) {
                buttonBar.setVisibility(View.GONE);
                refundHint.setVisibility(View.VISIBLE);
                logisticsButton.setVisibility(View.VISIBLE);
            }

            // The goods part changes on every row, whatever its position in the group.
            AttrViewBinder.fillAttrs(inflater, attrList, info.getAttr_list());
            goodsImage.loadImage(info.getBuy_small_img());
            goodsNameText.setText(info.getGoods_name());
            feeText.setText("¥" + info.getTarget_promote_price());
            goodsNumText.setText("x" + info.getGoods_number());
        }

        @Override
        protected void prepareView() {
            if (orderStatus.equals("1")) {
                orderSelBox.setVisibility(View.VISIBLE);
                label.setVisibility(View.GONE);
            }
            else {
                label.setVisibility(View.VISIBLE);
                orderSelBox.setVisibility(View.GONE);
            }
        }

        @Ids(ids = R.id.orderSel)
        public void onSelectChanged() {
            boolean isSel = orderSelBox.isChecked();
            data.setChecked(isSel);
            updateSelectAll(isSel);
        }
    }
}

/*
 * Shows a generated order for confirmation and carries it through payment. onCreate reads the
 * GenerateOrderRes held in orderResult and fills in the consignee, the total fee, one block per
 * sub-order with its goods and messages, and a coupon list. While doing this it records the
 * strictest id-card requirement in idCardMode and the comma-joined order numbers in orderSnList.
 * Coupon toggles recompute the shown fee, and the address row and id-card dialogs open the address
 * list under request code 9. buyNow validates the order and sends a ConfirmOrderReq, whose
 * response starts Alipay or WeChat payment. The pay result is reported back with a SetPayResultReq
 * before the page either moves to the success page or shows the in-page success box.
 */
package com.lanvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Lazy;
import com.lanvodor.app.annotation.Marker;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.data.PayType;
import com.lanvodor.app.model.AttrViewBinder;
import com.lanvodor.app.msg.ConfirmOrderReq;
import com.lanvodor.app.msg.ConfirmOrderRes;
import com.lanvodor.app.msg.ConsigneeInfo;
import com.lanvodor.app.msg.GenerateOrderRes;
import com.lanvodor.app.msg.OrderGoodsInfo;
import com.lanvodor.app.msg.OrderMsg;
import com.lanvodor.app.msg.PayResultRes;
import com.lanvodor.app.msg.SetPayResultReq;
import com.lanvodor.app.utils.CommaJoiner;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.widgets.ConfirmDialog;
import com.lanvodor.app.widgets.MyCheckBox;
import com.lanvodor.app.widgets.MyProgressBar;
import com.lanvodor.app.widgets.PaySuccBox;
import com.lanvodor.app.widgets.PopupMessageView;
import com.lanvodor.app.widgets.ShareDialog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 订单确认页面
 */
@Controller(layout = R.layout.activity_order_confirm, needsLogin = true)
public class OrderConfirmActivity extends BaseActivity {
    public static final String ORDER_DATA = "orderData";

    @Bind(values = R.id.orderBlockList)
    private LinearLayout orderBlockList;

    @Bind(values = R.id.progress)
    private MyProgressBar progressBar;

    @IntRes
    private LayoutInflater inflater;

    @Bind(values = R.id.fee)
    private TextView feeText;

    @Bind(values = R.id.protocol)
    private CheckBox protocolCheck;

    @Bind(values = R.id.receiver)
    private TextView receiverText;

    @Bind(values = R.id.address)
    private TextView addressText;

    @Bind(values = R.id.container)
    private ViewGroup container;

    /**
     * Index 0 is the Alipay choice and index 1 the WeChat choice; selectPaymentType keeps one of
     * them checked, and submitOrder reads only index 0.
     */
    @Bind(values = {R.id.itemCheck, R.id.itemCheck2})
    private MyCheckBox[] itemChecks;

    /**
     * Last confirm response, kept so onPayResult and onShareClick can read its prizes info.
     */
    @Lazy(lazy = true)
    private ConfirmOrderRes confirmRes = null;

    @Bind(values = R.id.couponList)
    private View couponListView;

    @Bind(values = R.id.couponParent)
    private ViewGroup couponContainer;

    @Bind(values = R.id.couponAmount)
    private TextView couponAmountText;

    @Bind(values = R.id.paySucc)
    private PaySuccBox paySuccBox;

    /**
     * Created for the first message row that has detail text; every later such row shares the same
     * popup.
     */
    @Marker
    private PopupMessageView messagePopup = null;

    @Bind(values = R.id.idCardIcon)
    private View idCardIcon;

    /**
     * In-flight confirm request; while it is non-null and unfinished, submitOrder returns early.
     * onConfirmOrderResult sets it back to null.
     */
    private ConfirmOrderReq confirmReq = null;
    /**
     * Highest is_have_card value across sub-orders. submitOrder treats 1 as needing an id number
     * and 2 as needing both id photos. It is also forwarded to the address list as disableIdCard.
     */
    private int idCardMode = 0;
    /**
     * Order numbers of all sub-orders joined by CommaJoiner, sent as ordersnlist.
     */
    private String orderSnList = null;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        GenerateOrderRes.Data data = orderResult.getData();
        ConsigneeInfo ci = data.getConsignee_info();
        if (ci != null) {
            receiverText.setText(ci.getConsignee());
            addressText.setText(ci.getAddress());
            // The id-card icon shows only when both photos are non-empty, the same rule
            // onAddressChosen applies after an address change.
            if (!TextUtils.isEmpty(ci.getIdcardnegativephoto()) && !TextUtils.isEmpty(ci.getIdcardphoto())) {
                idCardIcon.setVisibility(View.VISIBLE);
            } else {
                idCardIcon.setVisibility(View.GONE);
            }
        } else {
            idCardIcon.setVisibility(View.GONE);
        }
        // Starts with the full real pay amount and no coupon taken off; updateFeeFromCoupons
        // rewrites this text later.
        feeText.setText("¥" + data.getReal_pay_all_fee().toString());
        CommaJoiner orderSnJoiner = new CommaJoiner();
        // One OrderBlock view per sub-order entry, added in the map's iteration order.
        for (Map.Entry<String, GenerateOrderRes.OrderInfo> e : data.getOrder_info().entrySet()) {
            GenerateOrderRes.OrderInfo info = e.getValue();
            OrderBlock holder = new OrderBlock();
            View v = inflateView(orderBlockList, holder);
            orderBlockList.addView(v);
            // The order-number row and the pay fee and pay time labels are hidden here, although
            // orderSnText is still filled in.
            holder.orderSnItem.setVisibility(View.GONE);
            holder.payFeeLabel.setVisibility(View.GONE);
            holder.payTimeLabel.setVisibility(View.GONE);
            holder.supplierText.setText(info.getSuppliers_name());
            holder.amountText.setText("¥" + info.getGoods_amount().toString());
            holder.goodsNumText.setText(info.getGoods_number());
            holder.createTimeText.setText(info.getAdd_time());
            holder.orderSnText.setText(info.getOrder_sn());
            Integer haveCard = info.getIs_have_card();
            // Keeps the maximum, so sub-orders with 0, 2 and 1 leave idCardMode at 2; a null value
            // is skipped.
            if (haveCard != null && idCardMode < haveCard.intValue()) {
                idCardMode = haveCard;
            }
            orderSnJoiner.appendText(info.getOrder_sn());
            int totalNum = 0;
            for (OrderGoodsInfo goods : info.getGoods_info()) {
                OrderGoodsItem goodsHolder = new OrderGoodsItem(this, goods.getGoods_name(), goods.getGoods_url(),
                        goods.getBuy_small_img(), goods.getGoods_id());
                View itemView = inflateView(holder.itemLayout, goodsHolder);
                holder.itemLayout.addView(itemView);
                goodsHolder.nameText.setText(goods.getGoods_name());
                goodsHolder.feeText.setText("¥" + goods.getTarget_promote_price());
                goodsHolder.amountText.setText("x" + goods.getGoods_number());
                // goods_number is text and must parse as an integer; for example, quantities "2"
                // and "3" give 5 in goodsNumText2.
                totalNum += Integer.parseInt(goods.getGoods_number());
                AttrViewBinder.fillAttrs(inflater, goodsHolder.attrList, goods.getAttr_list());
                goodsHolder.imageView.loadImage(goods.getBuy_small_img());
                // 设置一个商品图
                if (TextUtils.isEmpty(paySuccBox.getProductImg())) {
                    paySuccBox.setProductImg(goods.getBuy_small_img());
                }
            }
            holder.goodsNumText2.setText(Integer.toString(totalNum));
            // The message list is cleared before rows are added to it.
            holder.msgList.removeAllViews();
            List<OrderMsg> msgList = info.getOrder_attr_message();
            if (!EmptyUtils.isEmpty(msgList)) {
                for (OrderMsg msg : msgList) {
                    OrderMsgChild msgHolder = new OrderMsgChild();
                    View vm = inflateView(holder.msgList, msgHolder);
                    msgHolder.orderMsg = msg;
                    msgHolder.titleView.setText(msg.getLeft_msg_value());
                    msgHolder.valueView.setText(msg.getRight_msg_value());
                    // Rows with down-message text get a clickable background and the shared popup
                    // as their callback; other rows hide their icon and get neither.
                    if (!TextUtils.isEmpty(msg.getDown_msg_value())) {
                        if (messagePopup == null) {
                            messagePopup = new PopupMessageView(this, container);
                        }
                        msgHolder.setCallback(messagePopup);
                        vm.setBackgroundResource(R.drawable.clickable_bg_selector);
                    } else {
                        msgHolder.iconView.setVisibility(View.GONE);
                    }
                    holder.msgList.addView(vm);
                }
            }
        }
        orderSnList = orderSnJoiner.toString();
        // 红包信息
        List<GenerateOrderRes.Voucher> voucherList = data.getVoucher_list();
        // An empty or missing voucher list hides the whole coupon section, so updateFeeFromCoupons
        // and submitOrder find no coupon children.
        if (EmptyUtils.isEmpty(voucherList)) {
            couponListView.setVisibility(View.GONE);
        } else {
            for (GenerateOrderRes.Voucher v : voucherList) {
                CouponHolder ch = new CouponHolder();
                View cView = inflateView(couponContainer, ch);
                ch.descText.setText(v.getLeft_message() + v.getRight_message());
                // The amount and book id stay on the holder; fee updates and the submitted
                // discount list read them back from each row's tag.
                ch.discountAmount = v.getBook_amount();
                ch.discountBookId = v.getDiscount_book_id();
                couponContainer.addView(cView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the progress bar each time the page comes back to the foreground, such as after
        // leaving for a payment app.
        progressBar.hide();
    }

    /**
     * Sums the amounts of checked coupons and rewrites both texts. Example: real pay 100.00 with
     * checked coupons of 10 and 5.5 shows "-15.5元" and "¥84.50". With nothing checked, the fee
     * goes back to the plain real pay amount. Each child's tag must be a CouponHolder.
     */
    private void updateFeeFromCoupons() {
        int childCount = couponContainer.getChildCount();
        double discount = 0.0;
        for (int i = 0; i < childCount; i++) {
            CouponHolder cTag = (CouponHolder) couponContainer.getChildAt(i).getTag();
            if (cTag.useCouponCheck.isChecked()) {
                discount += cTag.discountAmount;
            }
        }
        GenerateOrderRes.Data data = orderResult.getData();
        if (discount != 0) {
            // Double.toString leaves the discount unformatted, so 15.5 appears as 15.5, not 15.50.
            couponAmountText.setText("-" + Double.toString(discount) + "元");
            feeText.setText(
                    String.format(Locale.CHINA, "¥%.2f", data.getReal_pay_all_fee().doubleValue() - discount));
        } else {
            couponAmountText.setText("");
            feeText.setText("¥" + data.getReal_pay_all_fee().toString());
        }
    }

    @Ids(ids = {R.id.addBtn})
    private void toggleCouponList() {
        if (couponContainer.getVisibility() == View.VISIBLE) {
            couponContainer.setVisibility(View.GONE);
        } else {
            couponContainer.setVisibility(View.VISIBLE);
        }
    }

    @Ids(ids = {R.id.aboutUs, R.id.disclaimer, R.id.orderSource})
    private void openProtocol(View v) {
        // The three views each carry a tag that must be a decimal integer string; it is passed on
        // as the protocol "type".
        String tag = (String) v.getTag();
        int type = Integer.parseInt(tag);
        startActivityWith(UserProtocolActivity.class, new Param("type", type));
    }

    @Ids(ids = {R.id.buyNow})
    private void submitOrder() {
        // Blocks a second tap while a confirm request is unfinished.
        if (confirmReq != null && !confirmReq.isFinish()) {
            // 正在发送中
            return;
        }
        // A visible progress bar means a request or a payment launch is still under way.
        if (progressBar.getVisibility() == View.VISIBLE) {
            // 处理中
            return;
        }
        GenerateOrderRes.Data data = orderResult.getData();
        ConsigneeInfo consignee = data.getConsignee_info();
        // The address check comes first, then the protocol box, then the id-card rule.
        if (consignee == null) {
            showToast("没有指定收货地址");
            return;
        }
        if (!protocolCheck.isChecked()) {
            new ConfirmDialog(this, R.string.str_hint, R.string.str_ok, "请阅读并同意代购服务协议", null).show();
            return;
        }
        // Mode 1 needs an id number and mode 2 needs both id photos; any other mode skips the
        // check. In each dialog, the OK button opens the address list with the current mode.
        if (idCardMode == 1) {
            if (TextUtils.isEmpty(consignee.getIdcardno())) {
                new ConfirmDialog(this, R.string.str_hint, R.string.str_modify_consignee, R.string.str_cancel,
                        R.string.str_require_idcard_no, new ConfirmDialog.ClickCallback() {

                            @Override
                            public boolean onButtonClick(ConfirmDialog dialog, int id) {
                                if (id == R.id.idOk) {
                                    openAddressList(idCardMode);
                                }
                                return true;
                            }
                        }).show();
                return;
            }
        } else if (idCardMode == 2) {
            if (TextUtils.isEmpty(consignee.getIdcardnegativephoto())
                    || TextUtils.isEmpty(consignee.getIdcardphoto())) {
                new ConfirmDialog(this, R.string.str_hint, R.string.str_modify_consignee, R.string.str_cancel,
                        R.string.str_require_idcard, new ConfirmDialog.ClickCallback() {

                            @Override
                            public boolean onButtonClick(ConfirmDialog dialog, int id) {
                                if (id == R.id.idOk) {
                                    openAddressList(idCardMode);
                                }
                                return true;
                            }
                        }).show();
                return;
            }
        }
        // Book ids of the checked coupons, joined; this is empty when none is checked.
        CommaJoiner joiner = new CommaJoiner();
        int childCount = couponContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CouponHolder cTag = (CouponHolder) couponContainer.getChildAt(i).getTag();
            if (cTag.useCouponCheck.isChecked()) {
                joiner.appendText(cTag.discountBookId);
            }
        }
        String dbids = joiner.toString();
        confirmReq = new ConfirmOrderReq();
        // consignee_info was checked for null above.
        confirmReq.setAddressid(data.getConsignee_info().getAddress_id());
        // Only the first checkbox is read; when it is unchecked, WXPAY is sent.
        if (itemChecks[0].isChecked()) {
            confirmReq.setPayment_type(PayType.ALIPAY);
        } else {
            confirmReq.setPayment_type(PayType.WXPAY);
        }
        confirmReq.setOrdersnlist(orderSnList);
        confirmReq.setDiscountbookidlist(dbids);
        // The progress bar passed here is the same one checked at the top, which keeps repeat taps
        // out during the request.
        request(confirmReq, progressBar);
    }

    @Ids(ids = {R.id.itemRow, R.id.itemRow2})
    private void selectPaymentType(View view) {
        // A row tagged "1" selects the first checkbox; any other tag selects the second.
        if (view.getTag().equals("1")) {
            itemChecks[0].setChecked(true);
            itemChecks[1].setChecked(false);
        } else {
            itemChecks[0].setChecked(false);
            itemChecks[1].setChecked(true);
        }
    }

    /**
     * Filled from the ORDER_DATA extra; onCreate and most handlers call getData on it.
     */
    @FieldInfo(name = ORDER_DATA, nullable = true, visible = false)
    private GenerateOrderRes orderResult;

    @Ids(ids = {R.id.selectAddressRow})
    private void chooseAddress() {
        openAddressList(idCardMode);
    }

    /**
     * Opens the address list with request code 9, which onAddressChosen handles. A current
     * consignee is sent as Gson JSON next to disableIdCard.
     */
    private void openAddressList(int lockCardType) {
        ConsigneeInfo consignee = orderResult.getData().getConsignee_info();
        if (consignee == null) {
            startActivityForResultWith(AddressListActivity.class, 9,
                    new Param("disableIdCard", lockCardType));
        } else {
            startActivityForResultWith(AddressListActivity.class, 9, new Param("consignee", App.gson.toJson(consignee)), new Param("disableIdCard", lockCardType));
        }
    }

    @ActivityResult(requestCode = 9)
    private void onAddressChosen(Intent data) {
        // A missing or empty extra clears the consignee, so a later submitOrder stops with the
        // no-address toast.
        String ciJson = data.getStringExtra("consigneeInfo");
        if (!TextUtils.isEmpty(ciJson)) {
            ConsigneeInfo ci = App.gson.fromJson(ciJson, ConsigneeInfo.class);
            receiverText.setText(ci.getConsignee());
            addressText.setText(ci.getAddress());
            // Storing the new consignee in orderResult makes submitOrder and openAddressList use
            // it from now on.
            orderResult.getData().setConsignee_info(ci);
            if (!TextUtils.isEmpty(ci.getIdcardnegativephoto()) && !TextUtils.isEmpty(ci.getIdcardphoto())) {
                idCardIcon.setVisibility(View.VISIBLE);
            } else {
                idCardIcon.setVisibility(View.GONE);
            }
        } else {
            receiverText.setText("");
            addressText.setText("");
            idCardIcon.setVisibility(View.GONE);
            orderResult.getData().setConsignee_info(null);
        }
    }

    /**
     * One coupon row that holds its discount amount and book id. Both the checkbox and a tap on
     * the row recompute the fee.
     */
    @Controller(layout = R.layout.order_coupon_item)
    public class CouponHolder extends BaseItemHolder {
        @Bind(values = R.id.useCoupon)
        MyCheckBox useCouponCheck;

        @Bind(values = R.id.text)
        TextView descText;

        double discountAmount = 0;

        String discountBookId = "";

        @Ids(ids = {R.id.useCoupon})
        private void onCouponChecked() {
            updateFeeFromCoupons();
        }

        // -1 binds the click to the item's root view
        @Ids(ids = {-1})
        private void onCouponRowClick() {
            // A tap on the row flips the checkbox itself before the fee is recomputed.
            useCouponCheck.toggle();
            updateFeeFromCoupons();
        }
    }

    @Responses(responses = ConfirmOrderRes.class)
    private void onConfirmOrderResult(ConfirmOrderRes result, ConfirmOrderReq req) {
        // Stored so the pay-result and share handlers can reach the prizes info.
        confirmRes = result;
        // The payment type sent in the request decides the path. If payByWxpay returns false, the
        // bar is hidden at once; the Alipay path leaves it for onResume or onPayResult.
        if (req.getPayment_type().intValue() == PayType.ALIPAY) {
            progressBar.show("启动支付宝");
            super.payByAlipay(result.getData().getPay_amount(), result.getData().getOut_trade_no(),
                    result.getData().getAlipay_url());
        } else if (req.getPayment_type().intValue() == PayType.WXPAY) {
            progressBar.show("启动微信支付");
            if (!super.payByWxpay(result.getData().getPay_amount(), result.getData().getOut_trade_no(),
                    result.getData().getAlipay_url())) {
                progressBar.hide();
            }
        }
        // Clearing the request lets buyNow submit again.
        confirmReq = null;
    }

    @Responses(responses = PayResultRes.class)
    private void onPayResult(PayResultRes result) {
        progressBar.hide();
        if (result == null) {
            showToast("获取数据失败");
            return;
        }
        PayResultRes.Data data = result.getData();
        String resultStatus = data.getResultStatus();
        String resultmsg = result.getMsg();
        // The result is reported to the server whatever the status is, before any branching.
        SetPayResultReq req = new SetPayResultReq();
        req.setPaymenttype(data.getPaymentType());
        req.setResultStatus(resultStatus);
        req.setTotalfee(data.getPrice());
        req.setOuttradeno(data.getOut_trade_no());
        req.setResultmsg(resultmsg);
        request(req);

        // Only status "9000" counts as success; any other status shows a reminder dialog and the
        // page stays open.
        if ("9000".equals(resultStatus)) {
            PaySuccessActivity.PayResult pr = new PaySuccessActivity.PayResult();
            pr.orderNo = data.getOut_trade_no();
            pr.price = data.getPrice();
            pr.payType = data.getPaymentType();
            ConfirmOrderRes.PrizesInfo pInfo = null;
            if (confirmRes != null) {
                ConfirmOrderRes.Data cData = confirmRes.getData();
                if (cData != null) {
                    pInfo = cData.getPrizes_info();
                }
            }
            // Without prizes info, it goes to PaySuccessActivity with the result as JSON, sets
            // RESULT_OK and finishes. With prizes info, it stays here and shows paySuccBox.
            if (pInfo == null) {
                startActivityWith(PaySuccessActivity.class, new Param("result", App.gson.toJson(pr)));
                setResult(RESULT_OK);
                finish();
            } else {
                List<ConfirmOrderRes.Prizes> pList = pInfo.getPrizes_list();
                if (EmptyUtils.isEmpty(pList)) {
                    paySuccBox.setItemsVisible(false);
                } else {
                    paySuccBox.setItemsVisible(true);
                    int i = 0;
                    // The prize at position i fills paySuccBox item i, in list order.
                    for (ConfirmOrderRes.Prizes prz : pList) {
                        PaySuccBox.ItemHolder ih = paySuccBox.getItem(i);
                        ih.image.loadImage(prz.getImage_url());
                        ih.text.setText(prz.getImage_desc());
                        i++;
                    }
                }
                paySuccBox.setPointValue(pInfo.getPoints_value());
                paySuccBox.setVisibility(View.VISIBLE);
            }
        } else {
            new ConfirmDialog(this, R.string.str_pay_hint, R.string.str_ok_known, "请在30分钟内付款", null).show();
        }
    }

    @Ids(ids = {R.id.closeBtn})
    private void closePage() {
        finish();
    }

    @Ids(ids = {R.id.shareBtn})
    private void onShareClick() {
        // Uses the prizes info from the last confirm response and the product image saved in
        // onCreate as the share picture.
        ConfirmOrderRes.PrizesInfo pInfo = confirmRes.getData().getPrizes_info();
        ShareDialog.shareStatic(this, pInfo.getTitle(), pInfo.getSubtitle(), pInfo.getShare_url(),
                paySuccBox.getProductImg());
    }

}

/*
 * Shows one order's details and, while the order is unpaid, lets the user pick a consignee, accept
 * the service protocol, choose Alipay or WeChat Pay and pay. onCreate uses an order passed in as
 * an extra, or else queries the order by id; onOrderListLoaded then hands the first result to
 * showOrder, which fills the views. submitPayment checks the consignee, the protocol box and the
 * ID card rules before sending a ConfirmOrderReq. onConfirmOrderResult launches the chosen payment
 * app, and onPayResult reports the outcome to the server and shows either the success screen or
 * the prize box. The fields order, payStatus and confirmOrderRes carry state between these steps,
 * so showOrder must run before the payment and address handlers read payStatus.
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
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Lazy;
import com.lanvodor.app.annotation.Marker;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.OrderStatus;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.data.PayType;
import com.lanvodor.app.model.AttrViewBinder;
import com.lanvodor.app.msg.ConfirmOrderReq;
import com.lanvodor.app.msg.ConfirmOrderRes;
import com.lanvodor.app.msg.ConsigneeInfo;
import com.lanvodor.app.msg.GetOrderListReq;
import com.lanvodor.app.msg.GetOrderListRes;
import com.lanvodor.app.msg.OrderGoodsInfo;
import com.lanvodor.app.msg.OrderMsg;
import com.lanvodor.app.msg.PayResultRes;
import com.lanvodor.app.msg.SetPayResultReq;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.widgets.ConfirmDialog;
import com.lanvodor.app.widgets.ConfirmDialog.ClickCallback;
import com.lanvodor.app.widgets.MyCheckBox;
import com.lanvodor.app.widgets.MyProgressBar;
import com.lanvodor.app.widgets.PaySuccBox;
import com.lanvodor.app.widgets.PopupMessageView;
import com.lanvodor.app.widgets.ShareDialog;

import java.util.List;
import java.util.Locale;

@Controller(layout = R.layout.activity_order_detail, needsLogin = true)
public class OrderDetailActivity extends BaseActivity {

	/**
	 * Extra key for the order id; onCreate queries by this id only when no order object arrived
	 * under EXTRA_ORDER_DATA.
	 */
	public final static String EXTRA_ORDER_ID = "orderId";
	
	public final static String EXTRA_ORDER_DATA = "orderData";
	
	@Bind(values = R.id.mainView)
	private View mainView;

	@Bind(values = R.id.container)
	private ViewGroup container;
	
	@Bind(values = R.id.genOrderBtn)
	private View genOrderBtn;

	@Bind(values = R.id.receiver)
	private TextView receiverText;

	@Bind(values = R.id.address)
	private TextView addressText;

	@Bind(values = R.id.errHint)
	private View errHint;

	@Bind(values = R.id.fee)
	private TextView feeText;

	@Bind(values = R.id.orderBlockList)
	private LinearLayout orderBlockList;

	@Bind(values = R.id.progress)
	private MyProgressBar progressBar;

	@Bind(values = R.id.orderStatus)
	private TextView orderStatusText;

	@Bind(values = R.id.consignee)
	private View consigneeView;

	@Bind(values = R.id.payLabel)
	private View payLabel;
	
	@Bind(values = R.id.protocol)
	private CheckBox protocolCheckBox;
	
	@Bind(values = R.id.idCardIcon)
	private View idCardIcon;

	/**
	 * Index 0 is the Alipay box and index 1 the WeChat Pay box; onPayTypeChecked checks one and
	 * clears the other, and submitPayment reads only index 0 to decide.
	 */
	@Bind(values = { R.id.itemCheck, R.id.itemCheck2 })
	private MyCheckBox[] itemChecks;
	
	@IntRes
	private LayoutInflater inflater;
	
	@Bind(values = R.id.paySucc)
	private PaySuccBox paySuccBox;
	
	/**
	 * Stays null until it is passed in or loaded; onAddressChosen later replaces its consignee
	 * info in place.
	 */
	@FieldInfo(name = EXTRA_ORDER_DATA, nullable = true, visible = true)
	private GetOrderListRes.Order order;
	
	@FieldInfo(name = EXTRA_ORDER_ID, nullable = true, visible = true)
	private String orderId;
	
	@Marker
	private PopupMessageView messagePopup = null;
	
	/**
	 * Set in showOrder from OrderStatus; the value "待付款" (unpaid) is the only one that keeps the
	 * payment controls and lets openAddressList open the chooser.
	 */
	private String payStatus = null;
	
	/**
	 * submitPayment returns early while this is set and unfinished; onConfirmOrderResult clears
	 * it.
	 */
	private ConfirmOrderReq pendingConfirmReq = null;

	/**
	 * Kept from the last confirm response so onPayResult and onShareClicked can read its prize
	 * info.
	 */
	@Lazy(lazy = true)
	private ConfirmOrderRes confirmOrderRes = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A passed-in order takes precedence over an id query; with neither there is nothing to
		// show, so the screen closes.
		if (order != null) {
			showOrder();
		} else if (orderId != null) {
			GetOrderListReq req = new GetOrderListReq();
			req.setOrdertype(0);
			req.setOrderid(orderId);
			progressBar.show("正在获取订单信息");
			// The response arrives as a GetOrderListRes, and onOrderListLoaded shows only the
			// first order in its list.
			request(req);
		} else {
			finish();
		}
	}
	
	@Responses(responses = GetOrderListRes.class, async = true)
	private void onOrderListLoaded(GetOrderListRes res) {
		// Every failure path only shows a toast and never calls showOrder, so mainView is not made
		// visible here; the server message is preferred when the code is not "200".
		progressBar.hide();
		if (res == null) {
			showToast("获取订单失败");
			
		} else if (!"200".equals(res.getCode())) {
			String msg = res.getMsg();
			if (TextUtils.isEmpty(msg))
				msg = "获取订单失败";
			showToast(msg);

		} else {
			GetOrderListRes.Data data = res.getData();
			if (data == null) {
				showToast("获取订单失败");
			} else {
				List<GetOrderListRes.Order> orderList = data.getOrder_list();
				if (EmptyUtils.isEmpty(orderList)) {
					showToast("订单不存在");
				} else {
					order = orderList.get(0);
					showOrder();
				}
			}
		}
	}
	
	/**
	 * Requires order to be set; it also fills payStatus, which submitPayment's flow and
	 * openAddressList depend on.
	 */
	private void showOrder() {
		mainView.setVisibility(View.VISIBLE);
		errHint.setVisibility(View.GONE);
		payStatus = OrderStatus.orderStatusText(order);
		// Any status other than unpaid hides the consignee picker, the pay-type label and the
		// submit button, so such orders cannot be paid from this screen.
		if (!payStatus.equals("待付款")) {
			consigneeView.setVisibility(View.GONE);
			payLabel.setVisibility(View.GONE);
			genOrderBtn.setVisibility(View.GONE);
		}

		orderStatusText.setText(order.getOrder_status_msg());

		ConsigneeInfo consignee = order.getConsignee_info();
		if (consignee != null) {
			receiverText.setText(consignee.getConsignee());
			addressText.setText(consignee.getAddress());
			// The ID card icon appears only when both ID photos are present; one missing photo
			// hides it.
			if (!TextUtils.isEmpty(consignee.getIdcardnegativephoto()) && !TextUtils.isEmpty(consignee.getIdcardphoto())) {
				idCardIcon.setVisibility(View.VISIBLE);
			} else {
				idCardIcon.setVisibility(View.GONE);
			}
		} else {
			idCardIcon.setVisibility(View.GONE);
		}

		feeText.setText("¥" + order.getReal_pay_all_fee());

		OrderBlock orderBlock = new OrderBlock();
		ViewGroup view = (ViewGroup) inflateView(orderBlockList, orderBlock);
		orderBlockList.addView(view);

		orderBlock.supplierText.setText(order.getSuppliers_name());
		orderBlock.amountText.setText("¥" + order.getGoods_amount());
		orderBlock.goodsNumText.setText(String.format(Locale.CHINA, "%d", order.getGoods_number()));
		
		// The paid amount is shown only for orders that are neither unpaid nor invalid; otherwise
		// the pay-fee label, the pay-fee text and the pay-time label are hidden.
		if (!payStatus.equals("待付款") && !payStatus.equals("无效")) {
			orderBlock.payFeeText.setText("¥" + order.getReal_pay_all_fee());
			
		} else {
			orderBlock.payFeeLabel.setVisibility(View.GONE);
			orderBlock.payFeeText.setVisibility(View.GONE);
			orderBlock.payTimeLabel.setVisibility(View.GONE);
		}

		orderBlock.orderSnText.setText(order.getOrder_sn());
		orderBlock.createTimeText.setText(order.getAdd_time());
		orderBlock.payTimeText.setText(order.getConfirm_time());
		
		// Sums each item's goods_number, so items with counts "2" and "3" give 5; a count that is
		// not numeric makes Integer.parseInt throw NumberFormatException.
		int total = 0;
		for (OrderGoodsInfo item : order.getGoods_info()) {
			OrderGoodsItem orderGoodsItem = new OrderGoodsItem(this, item.getGoods_name(), item.getGoods_url(), item.getBuy_small_img(), item.getGoods_id());
			View goodsView = inflateView(orderBlock.itemLayout, orderGoodsItem);
			orderBlock.itemLayout.addView(goodsView);

			orderGoodsItem.nameText.setText(item.getGoods_name());
			orderGoodsItem.feeText.setText("¥" + item.getTarget_promote_price());
			orderGoodsItem.amountText.setText("x" + item.getGoods_number());
			total += Integer.parseInt(item.getGoods_number());
			
			AttrViewBinder.fillAttrs(inflater, orderGoodsItem.attrList, item.getAttr_list());
			orderGoodsItem.imageView.loadImage(item.getBuy_small_img());
			
			// The success box takes the first item image that is not empty, and later items do not
			// overwrite it.
			if (TextUtils.isEmpty(paySuccBox.getProductImg())) {
				paySuccBox.setProductImg(item.getBuy_small_img());
			}
		}
		orderBlock.goodsNumText2.setText(String.format(Locale.CHINA, "%d", total));
		
		// Cleared first so that only this order's messages are listed.
		orderBlock.msgList.removeAllViews();
		List<OrderMsg> orderAttrMessage = order.getOrder_attr_message();
		if (!EmptyUtils.isEmpty(orderAttrMessage)) {
			for (OrderMsg item : orderAttrMessage) {
				OrderMsgChild child = new OrderMsgChild();
				View msgView = inflateView(orderBlock.msgList, child);
				
				child.orderMsg = item;
				child.titleView.setText(item.getLeft_msg_value());
				child.valueView.setText(item.getRight_msg_value());
				
				// Messages with a down value become clickable and share one PopupMessageView,
				// created on first need; the others lose their icon.
				if (!TextUtils.isEmpty(item.getDown_msg_value())) {
					if (messagePopup == null) {
						messagePopup = new PopupMessageView(this, container);
					}
					child.setCallback(messagePopup);
					msgView.setBackgroundResource(R.drawable.clickable_bg_selector);
					
				} else {
					child.iconView.setVisibility(View.GONE);
				}
				
				orderBlock.msgList.addView(msgView);
			}
		}
		
		App.prepareViewGroup(orderBlockList);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the "启动支付宝" or "启动微信支付" progress when the user comes back from the payment app.
		// While the order is still being fetched, its progress stays.
		if (order != null)
			progressBar.hide();
	}
	
	@Ids(ids = R.id.genOrderBtn)
	private void submitPayment() {
		// Blocks double submission while a confirm request is pending or any progress is showing.
		if (pendingConfirmReq != null && !pendingConfirmReq.isFinish()) {
			return;
		}
		if (progressBar.getVisibility() == View.VISIBLE)
			return;
		
		ConsigneeInfo consignee = order.getConsignee_info();
		if (consignee == null) {
			showToast("没有收货地址");
			
		} else if (!protocolCheckBox.isChecked()) {
			ConfirmDialog dialog = new ConfirmDialog(this, R.string.str_hint, R.string.str_ok, "请阅读并同意代购服务协议", null);
			dialog.show();
			
		} else {
			// 1: the consignee needs an ID card number, 2: the consignee needs both ID card photos
			final Integer controlType = order.getIs_have_card();
			ConsigneeInfo consigneeInfo = order.getConsignee_info();
			// A null control type skips both ID checks. In each dialog, OK opens the address list
			// with that type, and the return stops the payment either way.
			if (controlType != null) {
				if (controlType == 1) {
					if (TextUtils.isEmpty(consigneeInfo.getIdcardno())) {
						new ConfirmDialog(this, R.string.str_hint, R.string.str_modify_consignee, R.string.str_cancel, R.string.str_require_idcard_no, new ClickCallback() {
							@Override
							public boolean onButtonClick(ConfirmDialog dialog, int id) {
								if (id == R.id.idOk) {
									OrderDetailActivity.this.openAddressList(controlType.intValue());
								}
								return true;
							}
						}).show();
						return;
					}
					
				} else if (controlType == 2) {
					if (TextUtils.isEmpty(consigneeInfo.getIdcardnegativephoto()) || TextUtils.isEmpty(consigneeInfo.getIdcardphoto())) {
						new ConfirmDialog(this, R.string.str_hint, R.string.str_modify_consignee, R.string.str_cancel, R.string.str_require_idcard, new ClickCallback() {
							@Override
							public boolean onButtonClick(ConfirmDialog dialog, int id) {
								if (id == R.id.idOk) {
									OrderDetailActivity.this.openAddressList(controlType.intValue());
								}
								return true;
							}
						}).show();
						return;
					}
				}
			}

			ConfirmOrderReq req = new ConfirmOrderReq();
			req.setAddressid(consignee.getAddress_id());
			// Alipay when the first box is checked; any other state pays by WeChat Pay.
			if (itemChecks[0].isChecked())
				req.setPayment_type(PayType.ALIPAY);
			else
				req.setPayment_type(PayType.WXPAY);

			req.setOrdersnlist(order.getOrder_sn());

			request(req, progressBar);
		}
	}
	
	@Ids(ids = R.id.consignee)
	private void onModifyConsigneeClicked() {
		// A null control type becomes 0, so the chooser still opens.
		Integer controlType = order.getIs_have_card();
		if (controlType == null) {
			controlType = 0;
		}
		openAddressList(controlType);
	}
	
	private void openAddressList(int controlType) {
		// Only unpaid orders open the chooser. The current consignee is passed as JSON when there
		// is one, and request code 0x09 matches onAddressChosen.
		if (payStatus.equals("待付款")) {
			ConsigneeInfo consignee = order.getConsignee_info();
			if (consignee == null) {
				startActivityForResultWith(AddressListActivity.class, 0x09, new Param("disableIdCard", controlType));
			} else {
				startActivityForResultWith(AddressListActivity.class, 0x09, new Param("consignee", App.gson.toJson(consignee)), new Param("disableIdCard", controlType));
			}
		}
	}
	
	@Ids(ids = { R.id.payTag, R.id.payTag2 })
	private void onPayTypeChecked(View view) {
		// The tag "1" selects the Alipay box; any other tag selects WeChat Pay.
		if (view.getTag().equals("1")) {
			itemChecks[0].setChecked(true);
			itemChecks[1].setChecked(false);
		} else {
			itemChecks[0].setChecked(false);
			itemChecks[1].setChecked(true);
		}
	}
	
	@Ids(ids = { R.id.protocolLink1, R.id.protocolLink2, R.id.protocolLink3 })
	private void onProtocolLinkClicked(View view) {
		// The view tag must be a numeric string; otherwise parseInt throws.
		startActivityWith(UserProtocolActivity.class, new Param("type", Integer.parseInt((String) view.getTag())));
	}

	@ActivityResult(requestCode = 0x09)
	private void onAddressChosen(Intent data) {
		// A missing or empty result clears the consignee, so a later submitPayment reports that
		// there is no address.
		String consigneeStr = data.getStringExtra("consigneeInfo");
		if (!TextUtils.isEmpty(consigneeStr)) {
			ConsigneeInfo consignee = App.gson.fromJson(consigneeStr, ConsigneeInfo.class);
			receiverText.setText(consignee.getConsignee());
			addressText.setText(consignee.getAddress());
			order.setConsignee_info(consignee);
			if (!TextUtils.isEmpty(consignee.getIdcardnegativephoto()) && !TextUtils.isEmpty(consignee.getIdcardphoto())) {
				idCardIcon.setVisibility(View.VISIBLE);
			} else {
				idCardIcon.setVisibility(View.GONE);
			}
		} else {
			receiverText.setText("");
			addressText.setText("");
			order.setConsignee_info(null);
			idCardIcon.setVisibility(View.GONE);
		}
	}
	
	@Responses(responses = ConfirmOrderRes.class)
	private void onConfirmOrderResult(ConfirmOrderRes res, ConfirmOrderReq req) {
		// Stored before the payment app launches so onPayResult can read its prize info. If
		// payByWxpay returns false, the WeChat progress is hidden at once; the Alipay progress
		// stays until onResume. Any other payment type launches nothing.
		confirmOrderRes = res;
		
		if (req.getPayment_type().intValue() == PayType.ALIPAY) {
			progressBar.show("启动支付宝");
			super.payByAlipay(res.getData().getPay_amount(), res.getData().getOut_trade_no(), res.getData().getAlipay_url());
		} else if (req.getPayment_type().intValue() == PayType.WXPAY) {
			progressBar.show("启动微信支付");
			if (!super.payByWxpay(res.getData().getPay_amount(), res.getData().getOut_trade_no(), res.getData().getAlipay_url())) {
				progressBar.hide();
			}
		}
		pendingConfirmReq = null;
	}

	@Responses(responses = PayResultRes.class)
	private void onPayResult(PayResultRes res) {
		// The result is always reported back with SetPayResultReq, whatever its status; only
		// "9000" takes the success path.
		progressBar.hide();
		if (res == null) {
			showToast("获取数据失败");
			
		} else {
			PayResultRes.Data data = res.getData();
			
			String resultStatus = data.getResultStatus();
			
			SetPayResultReq payResultReq = new SetPayResultReq();
			payResultReq.setPaymenttype(data.getPaymentType());
			payResultReq.setResultStatus(resultStatus);
			payResultReq.setTotalfee(data.getPrice());
			payResultReq.setOuttradeno(data.getOut_trade_no());
			payResultReq.setResultmsg(res.getMsg());

			request(payResultReq);
			if ("9000".equals(resultStatus)) {
				PaySuccessActivity.PayResult result = new PaySuccessActivity.PayResult();
				result.orderNo = data.getOut_trade_no();
				result.price = data.getPrice();
				result.payType = data.getPaymentType();
				
				ConfirmOrderRes.PrizesInfo pi = null;
				if (confirmOrderRes != null) {
					ConfirmOrderRes.Data mdata = confirmOrderRes.getData();
					if (mdata != null) {
						pi = mdata.getPrizes_info();
					}
				}
				
				// Without prize info, the success screen opens and this screen finishes with
				// RESULT_OK. With prize info, the prize box is shown in place and the screen stays
				// open.
				if (pi == null) {
					startActivityWith(PaySuccessActivity.class, new Param("result", App.gson.toJson(result)));
					setResult(RESULT_OK);
					finish();
					
				} else {
					List<ConfirmOrderRes.Prizes> list = pi.getPrizes_list();
					if (EmptyUtils.isEmpty(list)) {
						paySuccBox.setItemsVisible(false);
					} else {
						paySuccBox.setItemsVisible(true);
						int size = list.size();
						// Fills one PaySuccBox holder per prize by index, so the box must provide
						// a holder for every index in the list.
						for (int i = 0; i < size; i ++) {
							ConfirmOrderRes.Prizes item = list.get(i);
							PaySuccBox.ItemHolder holder = paySuccBox.getItem(i);
							holder.image.loadImage(item.getImage_url());
							holder.text.setText(item.getImage_desc());
						}
					}
					paySuccBox.setPointValue(pi.getPoints_value());
					
					paySuccBox.setVisibility(View.VISIBLE);
				}
				
			} else {
				// Any status other than "9000" leaves the order unpaid, and the user is reminded
				// to pay within 30 minutes.
				ConfirmDialog dialog = new ConfirmDialog(this, R.string.str_pay_hint, R.string.str_ok_known, "请在30分钟内付款", null);
				dialog.show();
			}
		}
	}
	
	@Ids(ids = R.id.backBtn)
	private void onBackClicked() {
		finish();
	}
	
	@Ids(ids = R.id.shareBtn)
	private void onShareClicked() {
		// Reads the prize info of the last confirm response, which holds the title, subtitle and
		// link shared with the first product image.
		ConfirmOrderRes.PrizesInfo pi = confirmOrderRes.getData().getPrizes_info();
		ShareDialog.shareStatic(this, pi.getTitle(), pi.getSubtitle(), pi.getShare_url(), paySuccBox.getProductImg());
	}
}

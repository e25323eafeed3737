/*
 * Shows the shared cart model `App.shopCart` as a pull-to-refresh list and renders each row
 * itself, letting the user check rows, change quantities, delete, re-add and check out. Cart edits
 * go out through `sendRequest`, and the handler registered for the four cart response types
 * reloads the model and calls `refreshCart`. `refreshCart` rebinds the adapter, toggles the clear
 * header and the empty view, and recomputes the summary bar. On resume the cart is fetched again
 * when the session change count has grown past `lastCartVersion`, or when the model's all-checked
 * flag is set; `onOrderGenerated` sets that flag. Checkout first requires a non-empty selection,
 * then a login, then an optional confirm dialog, and finally sends a `GenerateOrderReq`.
 */
package com.lanvodor.app.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.activity.LoginActivity;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.activity.OrderConfirmActivity;
import com.lanvodor.app.activity.OrderMsgChild;
import com.lanvodor.app.adapter.AdapterFactory;
import com.lanvodor.app.adapter.ItemAdapter;
import com.lanvodor.app.adapter.ItemRenderer;
import com.lanvodor.app.annotation.ApiMethod;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Marker;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.AttrViewBinder;
import com.lanvodor.app.model.CartModel;
import com.lanvodor.app.msg.DelCartReq;
import com.lanvodor.app.msg.DelCartRes;
import com.lanvodor.app.msg.EditorCartReq;
import com.lanvodor.app.msg.EditorCartRes;
import com.lanvodor.app.msg.GenerateOrderReq;
import com.lanvodor.app.msg.GenerateOrderRes;
import com.lanvodor.app.msg.GetShopCartReq;
import com.lanvodor.app.msg.GetShopCartRes;
import com.lanvodor.app.msg.OrderMsg;
import com.lanvodor.app.msg.ReAddCartReq;
import com.lanvodor.app.msg.ReAddCartRes;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.Ponto;
import com.lanvodor.app.utils.StringUtils;
import com.lanvodor.app.utils.ViewUtils;
import com.lanvodor.app.widgets.ConfirmDialog;
import com.lanvodor.app.widgets.FlowLayout;
import com.lanvodor.app.widgets.MyProgressBar;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.PopWebView;
import com.lanvodor.app.widgets.PopupMessageView;
import com.lanvodor.app.widgets.PullListView;
import com.lanvodor.app.widgets.PullToRefreshHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the row renderer for `cartAdapter`, the click listener for the clear button and the
 * empty hint, and the pull-to-refresh listener of `listView`.
 */
@Controller(layout = R.layout.shop_car)
public class ShopCartFragment extends BasePage implements View.OnClickListener, 
	ItemRenderer<CartModel.CartItem>, PullToRefreshHelper.OnRefreshListener {
	
	@Bind(values = R.id.container)
	private ViewGroup container;
	
	@Bind(values = R.id.listView)
	private PullListView listView;
	
	@Bind(values = R.id.progress)
	private MyProgressBar progress;
	
	@Bind(values = R.id.bottomBar)
	private View bottomBar;
	
	@Bind(values = R.id.totalPrice)
	private TextView totalPrice;
	
	@Bind(values = R.id.selectAll)
	private CheckBox selectAll;
	
	/**
	 * Revealed by `loadListener` once its page has loaded; hidden again by `onGoBack` and
	 * `onModifyCart`.
	 */
	@Marker
	@Bind(values = R.id.popWebView)
	private PopWebView popWebView;
	
	@Bind(values = R.id.genOrderBtn)
	private TextView genOrderBtn;
	
	@IntRes
	private LayoutInflater inflater;
	
	/**
	 * Set in `initViews` to the shared `App.shopCart` instance, so check marks and totals changed
	 * here live in that shared object.
	 */
	private CartModel cartModel;
	
	/**
	 * Attached to `popWebView` on every resume; both outcomes hide the progress bar, but only a
	 * successful load shows the popup.
	 */
	PopWebView.PageLoadListener loadListener = new PopWebView.PageLoadListener() {
		
		@Override
		public void onPageLoaded() {
			progress.hide();
			popWebView.show();
			
		}
		
		@Override
		public void onLoadError() {
			progress.hide();
			showToast("获取属性失败");			
		}
	};
	
	
	/**
	 * Created lazily by `renderItem` the first time a message row has down text, then reused for
	 * every such row; `onResume` hides it if it is still open.
	 */
	@Marker
	private PopupMessageView attrPopup = null;
	
	private ItemAdapter<CartModel.CartItem> cartAdapter = null;
	/**
	 * Swapped with `cartAdapter` by `updateListAdapter` whenever the model is empty.
	 */
	private ItemAdapter<Object> emptyAdapter = null;
	/**
	 * Starts at -1, so a non-negative session change count makes the first resume fetch the cart.
	 */
	private int lastCartVersion = -1;
	/**
	 * Lives in the list header and is visible only while the model reports its last item as
	 * unavailable.
	 */
	private View clearBtn = null;
	
	@Override
	protected void initViews() {
		cartModel = App.shopCart;
		
		// Passing `listView` as parent with attach set to false gives the header proper layout
		// params without adding it to the list directly.
		View view = inflater.inflate(R.layout.clear_cart_item, listView, false);
		clearBtn = view.findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(this);
		clearBtn.setVisibility(View.GONE);
		// Created with no data; `refreshCart` supplies the model's items later.
		cartAdapter = AdapterFactory.create(getActivity(), R.layout.cart_item, null, this);

		cartAdapter.addHeaderView(view);
		
		listView.setOnRefreshListener(this);
		listView.setAdapter(cartAdapter);
		
		// Holds one placeholder item (the fragment itself), so the empty adapter always draws
		// exactly one hint row.
		List<Object> emptyList = new ArrayList<Object>(1);
		emptyList.add(this);
		emptyAdapter = AdapterFactory.create(getActivity(), R.layout.cart_empty_hint, emptyList, new ItemRenderer<Object>() {
			
			@Override
			public void renderItem(View convertView, int position, Object item) {
				// Stretches the hint to the list's inner height, e.g. 1200 measured minus 20 top
				// and 30 bottom padding gives 1150; its clicks reach `onClick`.
				ViewGroup.LayoutParams lp = convertView.getLayoutParams();
				int outHeight = listView.getMeasuredHeight();
				outHeight -= listView.getPaddingBottom() + listView.getPaddingTop();
				lp.height = outHeight;
				convertView.setOnClickListener(ShopCartFragment.this);
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Ids other than the hint and the header clear button are ignored.
		switch(v.getId()) {
		case R.id.hint:
			((MainActivity)getActivity()).showHomeTab();
			break;
		case R.id.clearBtn: {
				String cartRecIdList = cartModel.getCartRecIds();
				// An empty id list sends nothing, so the header click is then a no-op.
				if (!TextUtils.isEmpty(cartRecIdList)) {
					DelCartReq delCartReq = new DelCartReq();	
					delCartReq.setCartrecidlist(StringUtils.join(new String[] { cartRecIdList }));
					sendRequest(delCartReq, progress);
				}
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Casts the hosting activity, so an activity that does not implement `Ponto.JsProcessor`
		// throws a `ClassCastException` here; `onPause` detaches it again.
		popWebView.setJsProcessor((Ponto.JsProcessor)getActivity());
		popWebView.setLoadNotify(loadListener);
		
		int version = App.userSession.getChangeCount();
		// Rows are cleared before the fetch so stale items are not shown while the new cart loads;
		// otherwise only a local rebind is done.
		if (version > lastCartVersion || cartModel.isAllChecked()) {
			cartAdapter.setData(null);
			cartAdapter.notifyDataSetChanged();
			requestShopCart();
			lastCartVersion = version;
		} else {
			refreshCart();
		}
		
		// In the fetch branch the model still holds the old content, so the adapter chosen here
		// reflects that content until the response arrives.
		updateListAdapter();
		
		if (attrPopup != null && attrPopup.isShowing()) {
			attrPopup.hide();
		}
	}
	
	/**
	 * Re-sets the adapter on every call and hides the checkout bar while the cart is empty.
	 */
	private void updateListAdapter() {
		if (cartModel.isEmpty()) {
			listView.setAdapter(emptyAdapter);
			bottomBar.setVisibility(View.GONE);
		} else {
			listView.setAdapter(cartAdapter);
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		popWebView.setJsProcessor(null);
	}

	private void requestShopCart() {
		// Shared by resume, pull-to-refresh and `onModifyCart`; the answer lands in
		// `onShopCartResult`.
		sendEmptyRequest(GetShopCartReq.class, listView);
	}
	
	private void refreshCart() {
		// Rebinds to the model's current item list after every reload or resume.
		cartAdapter.setData(cartModel.getItems());
		cartAdapter.notifyDataSetChanged();
		
		if (cartModel.isLastUnavailable()) {
			clearBtn.setVisibility(View.VISIBLE);
		} else {
			clearBtn.setVisibility(View.GONE);
		}
		
		updateListAdapter();
		// Passing false always unchecks select-all after a rebind, whatever the items' check
		// state.
		updateSummary(false);
		MainActivity mainActivity = (MainActivity)getActivity();
		// `getActivity` returns null once the fragment is detached, which can happen before a late
		// response arrives.
		if (mainActivity != null) {
			mainActivity.updateCartBadge();
		}
		// Clearing the flag last means the next resume refetches only if the session change count
		// has grown.
		cartModel.setAllChecked(false);
	}
	
    @Responses(responses = {
    		GetShopCartRes.class,
    		EditorCartRes.class,
    		DelCartRes.class,
    		ReAddCartRes.class
    })
    private void onShopCartResult(GetShopCartRes res) {
    	GetShopCartRes.Data data = res.getData();
    	List<GetShopCartRes.Cart> carts = null;
    	// A null data block loads a null list, leaving the model to decide what an absent cart
    	// means; both branches end in `refreshCart`.
    	if (data == null) {
    		cartModel.load(carts);
    	} else {
    		carts = data.getCart_list();
    		cartModel.load(carts);
    	}
    	
    	refreshCart();
    }
    
    @Responses(responses = GenerateOrderRes.class)
    private void onOrderGenerated(GenerateOrderRes res) {
    	// Marks the cart so that coming back from order confirmation forces a fresh fetch in
    	// `onResume`.
    	cartModel.setAllChecked(true);
    	// The whole order response is handed on as JSON under the key "orderData".
    	startPage(OrderConfirmActivity.class, new Param("orderData", res.toJson()));
    	MainActivity mainActivity = (MainActivity) getActivity();
    	if (mainActivity != null) {
    		mainActivity.loadOrderNum();
    	}
    }
    
    @Ids(ids = R.id.genOrderBtn)
    private void onCheckoutClick(View v) {
    	StringBuilder invalidGoodsName = new StringBuilder();

    	// `getCheckedCarts` also fills `invalidGoodsName`; a non-empty result there triggers the
    	// confirm dialog below.
    	final List<GetShopCartRes.Cart> selectedCarts = cartModel.getCheckedCarts(invalidGoodsName);
    	// The empty-selection check runs before the login check, so a logged-out user with nothing
    	// selected only sees the toast.
    	if (EmptyUtils.isEmpty(selectedCarts)) {
    		showToast("没有选中任何商品");
    		return;
    	}
    	
    	if (!App.userSession.isLoggedIn()) {
    		startPage(LoginActivity.class);
    		return;
    	}
    	
    	String msg = invalidGoodsName.toString();   	
    	if (!TextUtils.isEmpty(msg)) {
    		// The dialog callback submits without looking at `which`.
    		ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.string.str_hint, R.string.str_ok, msg, new ConfirmDialog.ClickCallback() {
				
				@Override
				public boolean onButtonClick(ConfirmDialog dialog, int which) {
					// 订单确认页
					submitOrders(selectedCarts);
					return true;
				}
			});
    		dialog.show();	
    	} else {
    		// 订单确认页
    		submitOrders(selectedCarts);
    	}
    }

	private void submitOrders(List<GetShopCartRes.Cart> selectedCarts) {
		// Builds one order entry per selected cart; the result arrives in `onOrderGenerated`.
		List<GenerateOrderReq.Order> orders = new ArrayList<GenerateOrderReq.Order>(selectedCarts.size());
		for (GetShopCartRes.Cart cart : selectedCarts) {
			GenerateOrderReq.Order order = new GenerateOrderReq.Order();
			order.setCartrecid(cart.getCart_rec_id());
			order.setGoodsid(cart.getGoods_id());
			order.setGoodsinfoid(cart.getGoods_info_id());
			// Quantity and package flag are sent as strings built with `toString`.
			order.setGoodsnumber(cart.getGoods_number().toString());
			order.setPackageflag(cart.getPackage_flag().toString());
			orders.add(order);
		}
		
		GenerateOrderReq genOrderReq = new GenerateOrderReq();
		genOrderReq.setOrder(orders);
		sendRequest(genOrderReq, progress);
	}

	@Override
	public void onRefresh(ListView view) {
		requestShopCart();
	}
	
	/**
	 * `allSelected` drives only the select-all box; totals come from the model, e.g. 12.5 is shown
	 * as ¥12.50 with two decimals in the default locale, and the button shows the count in
	 * brackets.
	 */
	private void updateSummary(boolean allSelected) {
		selectAll.setChecked(allSelected);
		double total = cartModel.getTotalAmount();
		totalPrice.setText(String.format(Locale.getDefault(), "\u00A5%.2f", total));
		genOrderBtn.setText("结算(" + cartModel.getTotalCount() + ")");
	}
	
	@SuppressWarnings("unused")
	@Ids(ids = R.id.selectAll)
	private void onSelectAllClick() {
		// Reads the box after the click has toggled it, so this is the new state.
		boolean isChecked = selectAll.isChecked();
		cartModel.setAllItemsChecked(isChecked);
		cartAdapter.notifyDataSetChanged();
		
		updateSummary(isChecked);
	}

	private void onSupplierChecked(int position, boolean isChecked) {
		// `notifyDataSetChanged` only schedules a relayout, so calling it before the model update
		// still draws the new check state; the model's return value says whether every item is now
		// checked.
		cartAdapter.notifyDataSetChanged();
		
		boolean allSelected = cartModel.setItemsChecked(position, isChecked);
		updateSummary(allSelected);
	}
	
	private void onItemChecked(int position, boolean isChecked) {
		cartAdapter.notifyDataSetChanged();
		
		// Same ordering as `onSupplierChecked`, but for a single row rather than a supplier group.
		boolean allSelected = cartModel.setItemChecked(position, isChecked);
		updateSummary(allSelected);
	}
	
	private void changeItemCount(int position, int newCount) {
		EditorCartReq editorReq = new EditorCartReq();
		editorReq.setCartrecid(cartModel.getItem(position).getCart().getCart_rec_id());
		// The model is not changed here; the new count shows only after the edit response reloads
		// the cart.
		editorReq.setGoodsnumber(Integer.toString(newCount));
		super.sendRequest(editorReq, progress);
		
		// Unchecks select-all at once, before the response arrives.
		updateSummary(false);
	}
	/**
	 * One holder per recycled row view, kept in its tag; `cartItem` and `position` are overwritten
	 * on every render, so click handlers act on the row currently shown.
	 */
	private class CartItemHolder {
		
		@Bind(values = R.id.splitter)
		View splitter;
		
		@Bind(values = R.id.itemCheck)
		CheckBox itemCheck;
		
		@Bind(values = R.id.supplierLabel)
		FrameLayout supplierLabel;
		
		@Bind(values = R.id.supplier)
		CheckBox supplier;
		
		@Bind(values = R.id.goodsName)
		TextView goodsName;
		
		@Bind(values = R.id.goodsImg)
		NetImageView goodsImg;
		
		@Bind(values = R.id.promotePrice)
		TextView promotePrice;
		
		@Bind(values=R.id.outPromotePrice)
		TextView outPromotePrice;
		
		@Bind(values = R.id.itemCount)
		TextView itemCount;
		
		@Bind(values = R.id.info)
		View infoView;
		
		@Bind(values = R.id.goodsCount)
		TextView goodsCount;

		@Bind(values = R.id.attrList)
		FlowLayout attrList;
		
		@Bind(values = R.id.invalid)
		View invalidView;
		
		@Bind(values = R.id.numSelect)
		View numSelect;
		
		@Bind(values = R.id.invalidHint)
		View invalidHint;
		
		@Bind(values = R.id.money)
		View moneyView;
		
		@Bind(values=R.id.delBtn)
		View delBtn;
		
		@Bind(values=R.id.readd)
		View readdBtn;
		
		@Bind(values = R.id.msgList)
		ViewGroup msgList;
		
		CartModel.CartItem cartItem;
		int position;
		
		
		@Ids(ids = {R.id.supplier})
		void onSupplierCheck(View view) {
			ShopCartFragment.this.onSupplierChecked(position, supplier.isChecked());
		}

		@Ids(ids = {R.id.itemCheck})
		void onItemCheck(View view) {
			ShopCartFragment.this.onItemChecked(position, itemCheck.isChecked());
		}
		
		@Ids(ids = {R.id.addBtn})
		void onAddClick(View view) {
			// Reads the displayed count rather than the model and steps by the cart's least
			// number, e.g. 3 shown with step 2 sends 5.
			Integer oldCount = Integer.parseInt(goodsCount.getText().toString());

			oldCount += cartItem.getCart().getCart_number_least();
			changeItemCount(position, oldCount);
		}
		
		@Ids(ids = {R.id.minusBtn})
		void onMinusClick(View view) {
			Integer oldCount = Integer.parseInt(goodsCount.getText().toString());
			int delta = cartItem.getCart().getCart_number_least();
			int newCountInt = oldCount - delta;
			// Only counts of at least 1 are sent, e.g. 3 with step 2 sends 1, while 2 with step 2
			// would give 0 and sends nothing.
			if (newCountInt >= 1) {
				oldCount -= delta;
				changeItemCount(position, oldCount);
			}
		}
		
		@Ids(ids = {R.id.readd})
		void onReadd() {
			// The re-add button is shown only on unavailable rows; the response reloads the cart.
			ReAddCartReq reAddReq = new ReAddCartReq();
			reAddReq.setCartrecid(cartItem.getCart().getCart_rec_id());
			sendRequest(reAddReq, progress);
		}
		
		@Ids(ids = R.id.delBtn)
		void onDeleteClick(View view) {
			final String cartRecId = cartItem.getCart().getCart_rec_id();
			ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.string.str_hint, R.string.str_ok, 
					R.string.str_cancel, R.string.str_sure_del_goods, new ConfirmDialog.ClickCallback() {
						
						@Override
						public boolean onButtonClick(ConfirmDialog dialog, int which) {
							// Only the OK button sends the deletion.
							if (which == R.id.idOk) {
								// 发送至服务器
								DelCartReq delReq = new DelCartReq();
								// The cart row is the one the user chose, read when the
								// button was tapped.
								delReq.setCartrecidlist(StringUtils.join(new String[] {
										cartRecId
								}));
								sendRequest(delReq, progress);
							}
							return true;
						}
					});
			dialog.show();
		}
		
		@Ids(ids = R.id.goodsInfo)
		void onGoodsClick() {
			// Opens the goods page only when the row has a cart item and a non-empty goods URL.
			if (cartItem != null) {
				GetShopCartRes.Cart cart = cartItem.getCart();
				String url = cart.getGoods_url();
				if (!TextUtils.isEmpty(url)) {
					startPage(MLWebActivity.class,
							new Param("name", cart.getGoods_name()),
							new Param("mlUrl", url),
							new Param("imgUrl", cart.getBuy_small_img()),
							new Param("goodsId", cart.getGoods_id()));
				}
			}
		}

	}
	
	@Override
	public void renderItem(View convertView, int position, CartModel.CartItem cartItem) {
		CartItemHolder cartItemHolder = (CartItemHolder) convertView.getTag();

		// A view's holder is created and its views are injected only on that view's first use;
		// recycled views reuse it.
		if (cartItemHolder == null) {
			cartItemHolder = new CartItemHolder();
			convertView.setTag(cartItemHolder);
			ViewUtils.injectViews(cartItemHolder, convertView);
		}
		
		cartItemHolder.cartItem = cartItem;
		cartItemHolder.position = position;
		
		GetShopCartRes.Cart cart = cartItem.getCart();
		
		int isAvailable = cart.getIs_available();
		// Only an availability of 0 takes the invalid layout; every other value is treated as
		// available.
		if (isAvailable == 0) {
			if (cartItem.hasSupplier()) {
				cartItemHolder.supplierLabel.setVisibility(View.GONE);
				cartItemHolder.splitter.setVisibility(View.VISIBLE);
			} else {
				cartItemHolder.supplierLabel.setVisibility(View.GONE);
				cartItemHolder.splitter.setVisibility(View.GONE);
			}
			cartItemHolder.infoView.setVisibility(View.GONE);
			cartItemHolder.invalidView.setVisibility(View.VISIBLE);
			cartItemHolder.numSelect.setVisibility(View.GONE);
			cartItemHolder.invalidHint.setVisibility(View.VISIBLE);
			cartItemHolder.itemCheck.setVisibility(View.GONE);
			// Rebuilt rows may be recycled from an available row, so old message views are
			// removed.
			cartItemHolder.msgList.removeAllViews();
			cartItemHolder.msgList.setVisibility(View.GONE);
			cartItemHolder.readdBtn.setVisibility(View.VISIBLE);
		} else {
			cartItemHolder.invalidView.setVisibility(View.GONE);
			cartItemHolder.numSelect.setVisibility(View.VISIBLE);
			cartItemHolder.delBtn.setVisibility(View.VISIBLE);
			cartItemHolder.invalidHint.setVisibility(View.GONE);
			cartItemHolder.moneyView.setVisibility(View.VISIBLE);
			cartItemHolder.itemCheck.setVisibility(View.VISIBLE);
			cartItemHolder.supplier.setVisibility(View.VISIBLE);
			cartItemHolder.readdBtn.setVisibility(View.GONE);
			
			int groupVisibility;
			
			if (cartItem.hasSupplier()) {
				// The first row hides its splitter, so no divider appears above the first supplier
				// group.
				if (position == 0) {
					groupVisibility = View.GONE;
				} else {
					groupVisibility = View.VISIBLE;
				}
				cartItemHolder.splitter.setVisibility(groupVisibility);
				
				cartItemHolder.supplierLabel.setVisibility(View.VISIBLE);
				cartItemHolder.supplier.setChecked(cartItem.isGroupChecked());
			} else {
				cartItemHolder.supplierLabel.setVisibility(View.GONE);
				cartItemHolder.supplier.setChecked(false);
				cartItemHolder.splitter.setVisibility(View.GONE);
			}

			// Rows with a package fee show the info block and rebuild the message list from
			// scratch, which prevents recycled rows from stacking duplicates.
			if (cartItem.hasPackageFee()) {
				cartItemHolder.itemCount.setText(cartItem.getCountText());

				cartItemHolder.supplier.setChecked(cartItem.isGroupChecked());

				cartItemHolder.infoView.setVisibility(View.VISIBLE);
				cartItemHolder.msgList.removeAllViews();
				cartItemHolder.msgList.setVisibility(View.VISIBLE);
				
				List<OrderMsg> attrMessages = cart.getCart_attr_message();
				if (!EmptyUtils.isEmpty(attrMessages)) {
					MainActivity mainActivity = (MainActivity) getActivity();
					for (OrderMsg msg : attrMessages) {
						OrderMsgChild msgChild = new OrderMsgChild();
						View childView = mainActivity.inflateView(cartItemHolder.msgList, msgChild);
						msgChild.orderMsg = msg;
						msgChild.titleView.setText(msg.getLeft_msg_value());
						msgChild.valueView.setText(msg.getRight_msg_value());
						
						// Messages with down text become tappable and open the shared popup; the
						// others lose their icon and get a white background.
						if (!TextUtils.isEmpty(msg.getDown_msg_value())) {
							if (attrPopup == null) {
								attrPopup = new PopupMessageView(getActivity(), container);
							}
							
							msgChild.setCallback(attrPopup);
							childView.setBackgroundResource(R.drawable.clickable_trans_bg_selector);
						} else {
							msgChild.iconView.setVisibility(View.GONE);
							childView.setBackgroundColor(Color.WHITE);
						}
						
						cartItemHolder.msgList.addView(childView);
					}
				}

			} else {
				cartItemHolder.infoView.setVisibility(View.GONE);
				cartItemHolder.msgList.setVisibility(View.GONE);
			}
		}

		// Fields filled for both available and unavailable rows.
		AttrViewBinder.fillAttrs(inflater, cartItemHolder.attrList, cart.getAttr_list());
		cartItemHolder.goodsImg.loadImage(cart.getBuy_small_img());
		cartItemHolder.goodsName.setText(cart.getGoods_name());
		cartItemHolder.supplier.setText(cart.getSuppliers_name());
		// An empty market price leaves the label blank instead of showing a bare currency sign.
		if (TextUtils.isEmpty(cart.getTarget_market_price())) {
			cartItemHolder.promotePrice.setText("");
		} else {
			cartItemHolder.promotePrice.setText("\u00A5" + cart.getTarget_market_price());
		}
		cartItemHolder.outPromotePrice.setText("\u00A5" + cart.getTarget_promote_price());
		cartItemHolder.goodsCount.setText(cart.getGoods_number().toString());
		cartItemHolder.itemCheck.setChecked(cartItem.isSelected());
	}

	/**
	 * Hides the attribute popup without touching the cart.
	 */
	@ApiMethod(enabled=false, name="goBack")
	public void onGoBack() {
		popWebView.hide();
	}
	
	@ApiMethod(enabled=false, name="modifCart")
	public void onModifyCart() {
		// 关闭属性窗口，并刷新购物车
		popWebView.hide();
		// Refetches so that changes made inside the popup appear in the list.
		requestShopCart();
	}
}

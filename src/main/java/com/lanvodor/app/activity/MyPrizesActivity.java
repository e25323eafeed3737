/*
 * Lists the user's prizes and lets each row be claimed or have its shipping checked. onCreate sets
 * up a list with no header and sends GetPrizeListReq. showPrizes stores the returned list in
 * prizes and shows either the list, a failure hint or a "no prizes" hint. A row with status 0
 * opens PrizeActivity under request code 12. Its result comes back to onPrizeAccepted, which marks
 * the matching entry in prizes and redraws the adapter. Tapping the visible hint sends the request
 * again.
 */
package com.lanvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.adapter.ReflectHolderFactory;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.GetPrizeListReq;
import com.lanvodor.app.msg.GetPrizeListRes;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.TitleBar;

import java.util.Iterator;
import java.util.List;

@Controller(layout = R.layout.activity_list, needsLogin = true)
public class MyPrizesActivity extends BaseActivity {
	@Bind(values = R.id.titleBar)
	TitleBar titleBar;
	@Bind(values = R.id.swipe)
	SwipeRefreshLayout swipeLayout;
	@Bind(values = R.id.listView)
	RecyclerView listView;
	@Bind(values = R.id.hint, visibility = View.INVISIBLE)
	TextView hintView;
	@IntRes(value = R.color.pink_bg_color_selected, type = 2)
	int selectedColor;
	@IntRes(value = R.color.lightgray, type = 2)
	int normalColor;
	/**
	 * Created in onCreate. onPrizeAccepted calls notifyDataSetChanged on it after changing an
	 * entry in prizes.
	 */
	private MultiTypeAdapter<GetPrizeListRes.Prize> prizeAdapter = null;
	/**
	 * Stays null until a successful response; onPrizeAccepted searches it by prize_info_id.
	 */
	private List<GetPrizeListRes.Prize> prizes = null;

	// Marks the returned prize as accepted after PrizeActivity finishes
	@ActivityResult(requestCode = 12)
	private void onPrizeAccepted(Intent data) {
		// The "data" extra holds one prize as JSON. A missing or empty value is ignored.
		String value = data.getStringExtra("data");
		if (!TextUtils.isEmpty(value)) {
			try {
				GetPrizeListRes.Prize prize = App.gson.fromJson(value, GetPrizeListRes.Prize.class);
				if (prize != null) {
					String prize_info_id = prize.getPrize_info_id();
					// If no list has loaded yet, or it was empty, there is nothing to mark.
					if (EmptyUtils.isEmpty(prizes)) {
						return;
					}
					// Only the first prize with a matching id is set to status 1, which refresh
					// shows as "已领取".
					for (GetPrizeListRes.Prize item : prizes) {
						if (item.getPrize_info_id().equals(prize_info_id)) {
							item.setPrize_status(1);
							// The redraw makes refresh run again, so the changed status shows up
							// in its row.
							prizeAdapter.notifyDataSetChanged();
							break;
						}
					}
				}

			} catch (Exception e) {
				// Any failure here, including malformed JSON, is only printed, and the list stays
				// as it was.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeLayout.setEnabled(false);
		titleBar.setTitle("我的奖品");
		// No header is used. Every row is a PrizeItemHolder built by reflection.
		prizeAdapter = MultiTypeAdapterFactory.create(null, new ReflectHolderFactory(this, MyPrizesActivity.PrizeItemHolder.class));
		listView.setAdapter(prizeAdapter);
		request(new GetPrizeListReq(), swipeLayout);
	}

	@Responses(responses = GetPrizeListRes.class, async = true)
	private void showPrizes(GetPrizeListRes res) {
		swipeLayout.setRefreshing(false);
		// The list is hidden first and only shown again when there are prizes. So every failure
		// path leaves only the hint visible.
		listView.setVisibility(View.INVISIBLE);
		if (res == null) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("获取数据失败，点击重新获取");
		} else if (!"200".equals(res.getCode())) {
			String msg = res.getMsg();
			if (!TextUtils.isEmpty(msg)) {
				showToast(msg);
			}
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("获取数据失败，点击重新获取");
		} else {
			// prizes is replaced even when the result is empty, so onPrizeAccepted always searches
			// the latest result.
			prizes = res.getData() == null ? null : res.getData().getPrize_list();
			if (EmptyUtils.isEmpty(prizes)) {
				// This hint is also tappable, because onHintClick only checks that the hint is
				// visible.
				hintView.setVisibility(View.VISIBLE);
				hintView.setText("没有获奖记录");
			} else {
				hintView.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.VISIBLE);
				prizeAdapter.setDataList(prizes);
			}
		}
	}

	@Controller(layout = R.layout.prize_item)
	public class PrizeItemHolder extends ListItemHolder<GetPrizeListRes.Prize> {

		@Bind(values = R.id.goodsImg)
		NetImageView goodsImage;
		@Bind(values = R.id.goodsName)
		TextView goodsName;
		@Bind(values = R.id.time)
		TextView timeView;
		@Bind(values = R.id.accept)
		TextView acceptView;

		@Override
		protected void refresh(boolean selected) {
			goodsImage.loadImage(data.getPrize_goods_image());
			goodsName.setText(data.getPrize_goods_name());
			timeView.setText(data.getPrize_time());
			// Status 0 gets a red frame in selectedColor. Statuses 1 to 3 get a gray frame in
			// normalColor. Any other value leaves the text, frame and color exactly as they were
			// last set.
			int status = data.getPrize_status();
			if (status == 0) {
				acceptView.setBackgroundResource(R.drawable.red_frame);
				acceptView.setText("领取");
				acceptView.setTextColor(selectedColor);
			} else if (status == 1) {
				acceptView.setBackgroundResource(R.drawable.gray_frame);
				acceptView.setText("已领取");
				acceptView.setTextColor(normalColor);
			} else if (status == 2) {
				acceptView.setBackgroundResource(R.drawable.gray_frame);
				acceptView.setText("查看物流");
				acceptView.setTextColor(normalColor);
			} else if (status == 3) {
				acceptView.setBackgroundResource(R.drawable.gray_frame);
				acceptView.setText("已签收");
				acceptView.setTextColor(normalColor);
			}
		}

		@Ids(ids = View.NO_ID)
		private void onAcceptClick() {
			int status = data.getPrize_status();
			// Status 0 opens PrizeActivity with request code 12, handled by onPrizeAccepted. Statuses
			// 2 and 3 open shipping info by order id, and status 1 does nothing.
			if (status == 0) {
				// The whole prize goes as JSON under "data". After acceptance, onPrizeAccepted
				// reads it back from the result to find the row by prize_info_id.
				MyPrizesActivity.this.startActivityForResultWith(PrizeActivity.class, 12, new Param[]{
								new Param("data", App.gson.toJson(data))
						}
				);
			} else if (status == 2 || status == 3) {
				// The shipping screen receives only the order id, under "orderId".
				MyPrizesActivity.this.startActivityWith(ShippingInfoActivity.class,new Param[]{
						new Param("orderId",data.getOrder_id())
				});
			}
		}
	}

	// Reloads the list when the error hint is tapped
	@Ids(ids = R.id.hint)
	private void onHintClick() {
		// The hint is hidden before the request is sent. This means further taps do nothing until
		// showPrizes shows the hint again.
		if (hintView.getVisibility() == View.VISIBLE) {
			hintView.setVisibility(View.INVISIBLE);
			request(new GetPrizeListReq(), swipeLayout);
		}
	}

}

/*
 * Requests the shipping information for the order id passed in and, once it arrives in
 * showShippingInfo, shows its status and adds one inflated timeline row per tracking entry. The
 * first row is highlighted and has its top connector hidden, and the last row has its bottom
 * connector and splitter hidden, so the timeline has open ends.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.msg.GetShippingInfoReq;
import com.lanvodor.app.msg.GetShippingInfoRes;
import com.lanvodor.app.msg.GetShippingInfoRes.Tracking;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.ViewUtils;
import com.lanvodor.app.widgets.MyProgressBar;

import java.util.List;

@Controller(layout = R.layout.activity_shipping_info, needsLogin = true)
public class ShippingInfoActivity extends BaseActivity {
	public static final String ORDER_ID_KEY = "orderId";
	
	@FieldInfo(visible = false, name = ORDER_ID_KEY)
	private String orderId;
	
	@Bind(values = R.id.status)
	private TextView statusText;
	
	@Bind(values = R.id.progress)
	private MyProgressBar progressBar;
	
	@Bind(values = R.id.itemList)
	private ViewGroup itemList;
	
	@IntRes
	private LayoutInflater inflater;
	
	@IntRes(value = R.color.item_label_color, type = 2)
	private int itemLabelColor;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GetShippingInfoReq req = new GetShippingInfoReq();
		req.setOrderid(orderId);
		// The progress bar is handed to the request so it can show while the call runs.
		request(req, progressBar);
	}


	@Responses(responses = GetShippingInfoRes.class)
	private void showShippingInfo(GetShippingInfoRes result) {
		GetShippingInfoRes.Data data = result.getData();
		statusText.setText(data.getShipping_status_desc());
		
		List<Tracking> trackingList = data.getTracking_list();
		// With no tracking entries only the status text is shown, which also keeps currentItemView
		// non-null further down.
		if (EmptyUtils.isEmpty(trackingList)) return;
		
		ViewGroup firstItemView = null;
		ViewGroup currentItemView = null;
		for (Tracking tracking : trackingList) {
			// Inflating against itemList without attaching gives the row that parent's layout
			// params; it is then added explicitly.
			currentItemView = (ViewGroup) inflater.inflate(R.layout.shipping_item, itemList, false);
			itemList.addView(currentItemView);
			
			TextView descView = (TextView) currentItemView.findViewById(R.id.desc);
			descView.setText(tracking.getTracking_desc());
			
			((TextView) currentItemView.findViewById(R.id.time)).setText(tracking.getTracking_time());
			
			// the first (latest) entry is highlighted
			if (firstItemView == null) {
				View line = currentItemView.findViewById(R.id.line1);
				line.setVisibility(View.INVISIBLE);
				
				descView.setTextColor(itemLabelColor);
				
				ImageView ball = (ImageView) currentItemView.findViewById(R.id.ball);
				ball.setBackgroundResource(R.drawable.green_ball);
				
				// The first row's ball is resized to 16 dp, converted to pixels for this screen.
				int size = ViewUtils.dpToPx(16.0F);
				ball.getLayoutParams().height = size;
				ball.getLayoutParams().width = size;
				firstItemView = currentItemView;
			}
		}
		
		// After the loop currentItemView is the last row; with a single entry the same row also
		// has its top line hidden, leaving it with no connectors.
		currentItemView.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
		currentItemView.findViewById(R.id.itemSplitter).setVisibility(View.INVISIBLE);
	}
}

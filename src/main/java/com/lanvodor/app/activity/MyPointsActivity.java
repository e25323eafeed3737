/*
 * Shows the signed-in user's point total and a list of point changes. onCreate sets up the list
 * and sends the point-list request. An adapter combines the single headerHolder with rows built
 * from PointItemHolder. When the GetPointListRes arrives, showPoints writes the total into the
 * header's pointsView and passes the list of changes to the adapter. Each row colors its value by
 * whether the text starts with a minus sign.
 */
package com.lanvodor.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.adapter.ReflectHolderFactory;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.msg.GetPointListReq;
import com.lanvodor.app.msg.GetPointListRes;
import com.lanvodor.app.widgets.TitleBar;

@Controller(layout = R.layout.activity_list, needsLogin = true)
public class MyPointsActivity extends BaseActivity {
	@Bind(values = R.id.titleBar)
	private TitleBar titleBar;
	@Bind(values = R.id.listView)
	RecyclerView listView;
	@Bind(values = R.id.swipe)
	SwipeRefreshLayout swipeLayout;
	@IntRes(value = R.color.pink_bg_color_selected, type = 2)
	int selectedColor;
	@IntRes(value = R.color.lightgray, type = 2)
	int normalColor;
	MultiTypeAdapter<GetPointListRes.Point> pointAdapter;
	/**
	 * Created once and passed to the adapter as its header, so showPoints can reach this same
	 * pointsView when the response arrives.
	 */
	PointsHeaderHolder headerHolder = new PointsHeaderHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView.setBackgroundColor(Color.WHITE);
		swipeLayout.setEnabled(false);
		titleBar.setTitle("我的积分");
		// The header is the shared headerHolder instance. Item rows are created by reflection from
		// PointItemHolder.
		pointAdapter = MultiTypeAdapterFactory.create(null, headerHolder, null, new ReflectHolderFactory(this, PointItemHolder.class));
		listView.setAdapter(pointAdapter);
		requestClass(GetPointListReq.class, swipeLayout);
	}

	@Controller(layout = R.layout.point_header)
	public class PointsHeaderHolder extends ListItemHolder<Object> {
		@Bind(values = R.id.point)
		TextView pointsView;

		@Ids(ids = R.id.details)
		private void onDetailClick() {
		}
	}

	@Controller(layout = R.layout.point_item)
	public class PointItemHolder extends ListItemHolder<GetPointListRes.Point> {
		@Bind(values = R.id.title)
		TextView titleView;
		@Bind(values = R.id.time)
		TextView timeView;
		@Bind(values = R.id.pointValue)
		TextView valueView;

		@Override
		protected void refresh(boolean selected) {
			titleView.setText(data.getChange_info());
			timeView.setText(data.getChange_time());
			String change_value = data.getChange_value();
			// Negative changes are shown in the muted color
			if (TextUtils.isEmpty(change_value) || change_value.charAt(0) != '-') {
				// For example, "+20" and "20" both take selectedColor, and so does an empty or
				// null value. Only text such as "-5" falls to normalColor.
				valueView.setTextColor(selectedColor);
			} else {
				valueView.setTextColor(normalColor);
			}
			valueView.setText(change_value);
		}
	}
	@Responses(responses = GetPointListRes.class)
	private void showPoints(GetPointListRes res) {
		GetPointListRes.Data data = res.getData();
		// A response without data changes neither the header nor the list.
		if (data != null) {
			String points_all_value = data.getPoints_all_value();
			// A missing or empty total is shown as "0" instead of a blank field.
			if (TextUtils.isEmpty(points_all_value)) {
				headerHolder.pointsView.setText("0");
			} else {
				headerHolder.pointsView.setText(points_all_value);
			}
			pointAdapter.setDataList(data.getPoints_list());
		}
	}
}

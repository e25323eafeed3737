/*
 * Shows the push messages kept in the notify_msg.json cache file as a list, one NotifyItem row per
 * message. While the screen is resumed it registers as the PushReceiver listener and reloads the
 * list on each new message. On pause it unregisters and marks messages read. Each row lays itself
 * out according to the message's push type. A click on a row either hands a tab index back to the
 * home screen through App.selectedIndex, or starts the message's action list.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.adapter.ReflectHolderFactory;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.ActionList;
import com.lanvodor.app.msg.PushMsg;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.utils.PushReceiver;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.TitleBar;

@Controller(layout = R.layout.activity_list)
public class MsgCenterActivity extends BaseActivity implements PushReceiver.MessageListener {

	@Bind(values = R.id.titleBar)
	private TitleBar titleBar;
	@Bind(values = R.id.swipe)
	private SwipeRefreshLayout swipeRefresh;
	@Bind(values = R.id.listView)
	private RecyclerView recyclerView;
	MultiTypeAdapter<PushMsg> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.titleBar.setTitle("消息中心");
		// Pull-to-refresh is disabled because the list only changes through push messages.
		this.swipeRefresh.setEnabled(false);
		// The adapter starts with no data; loadMessages fills it right after.
		this.adapter = MultiTypeAdapterFactory.create(null, new ReflectHolderFactory(this, NotifyItem.class));
		this.recyclerView.setAdapter(adapter);
		this.loadMessages();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered on every resume; the list is reloaded only if messages
		// arrived while this screen was not listening.
		PushReceiver.setListener(this);
		if (PushReceiver.hasUnread()) {
			this.loadMessages();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The listener is removed before marking messages read, so no reload callbacks arrive
		// while the screen is hidden.
		PushReceiver.setListener(null);
		PushReceiver.markRead();
	}

	@Override
	public void onMessage(PushMsg p) {
		// 观察到消息
		this.loadMessages();
		// Because the user is already looking at the list, the system notifications are cleared
		// after reloading.
		JPushInterface.clearAllNotifications(this);
	}
	
	// 从缓存文件加载消息列表
	private void loadMessages() {
		PushReceiver.PushCache pc = FileUtils.loadObject(PushReceiver.PushCache.class, "notify_msg.json", true);
		// A missing or unreadable cache shows an empty list instead of failing.
		if (pc == null) {
			pc = new PushReceiver.PushCache();
		}
		// Scrolling is stopped before the data is swapped, and the list then jumps back to the
		// first row.
		this.recyclerView.stopScroll();
		this.adapter.setDataList(pc.messages);
        recyclerView.scrollToPosition(0);
	}

	
	@Controller(layout = R.layout.msg_item_notify)
	public class NotifyItem extends ListItemHolder<PushMsg> {
		
		@Override
		protected void refreshContent() {
			super.refreshContent();
			// Every content refresh goes through refresh(true), so rows always render.
			this.refresh(true);
		}
		
		
		@Bind(values = R.id.icon)
		NetImageView icon;
		@Bind(values = R.id.splitter)
		View splitter;

		@Bind(values = R.id.name)
		TextView nameText;
		@Bind(values = R.id.title)
		TextView titleText;
		@Bind(values = R.id.time)
		TextView timeText;

		@Bind(values = R.id.bigImg)
		NetImageView bigImage;
		
		@Bind(values = R.id.smallImgList)
		View smallImageList;
		@Bind(values = R.id.img1)
		NetImageView image1;
		@Bind(values = R.id.img2)
		NetImageView image2;
		@Bind(values = R.id.img3)
		NetImageView image3;
		
		// 箭头
		@Bind(values = R.id.rightArrow)
		View rightArrow;
		
		
		@Override
		protected void refresh(boolean activated) {
			if (!activated) {
				return;
			}
			// The splitter is hidden only on the first row.
			if (position == 0) {
				this.splitter.setVisibility(View.GONE);
			} else {
				this.splitter.setVisibility(View.VISIBLE);
			}
			// icon
			this.icon.displayImage(data.getMessage_icon());
			
			// Rows are reused, so every branch sets every field, either to this message's values
			// or to null or GONE. Type 4 gets the image strip, 2 and 3 the big image, 1 order
			// logistics, 6 a blank row, and any other type plain text.
			switch (data.getPush_type()) {
			case 4:
				this.bindImagesMessage();
				break;
			case 6:
				// 清掉复用行上一条消息的内容
				this.nameText.setText(null);
				this.titleText.setText(null);
				this.timeText.setText(null);
				this.rightArrow.setVisibility(View.GONE);
				this.bigImage.loadImage(null);
				this.bindImages(null, null, null);
				break;
			case 2:
			case 3:
				this.bindNormalMessage();
				break;
			case 1:
				bindOrderLogistics();
				break;
			default:
				this.bindPlainMessage();
				break;
			}
		}
		
		// 订单物流
		private void bindOrderLogistics() {
			// In the logistics layout the message title goes into the time field and the title
			// field is cleared.
			this.nameText.setText("订单物流");
			this.rightArrow.setVisibility(View.VISIBLE);
			this.titleText.setText(null);
			this.timeText.setText(data.getMessage_title());
			this.bigImage.loadImage(null);
			this.bindImages(null, null, null);
		}
		
		// 标题 大图 时间
		private void bindNormalMessage() {
			this.nameText.setText(data.getMessage_name());
			this.rightArrow.setVisibility(View.GONE);
			this.timeText.setText(data.getMessage_add_time());
			this.titleText.setText(data.getMessage_title());
			this.bigImage.loadImage(data.getMessage_attr_image_1());
			this.bindImages(null, null, null);
		}
		
		// 标题 图片列表 时间
		private void bindImagesMessage() {
			this.nameText.setText(data.getMessage_name());
			this.rightArrow.setVisibility(View.GONE);
			this.timeText.setText(data.getMessage_add_time());
			this.titleText.setText(data.getMessage_title());
			this.bigImage.loadImage(null);
			this.bindImages(data.getMessage_attr_image_1(),
					data.getMessage_attr_image_2(),
					data.getMessage_attr_image_3());
		}
		
		// 纯文字 时间, 有跳转时显示箭头
		private void bindPlainMessage() {
			// Starts from the same layout as the other types; the arrow is then shown only when
			// the message has a non-empty page list.
			this.nameText.setText(data.getMessage_name());
			this.rightArrow.setVisibility(View.GONE);
			this.timeText.setText(data.getMessage_add_time());
			this.titleText.setText(data.getMessage_title());
			this.bigImage.loadImage(null);
			this.bindImages(null, null, null);
			
			// 箭头
			if (EmptyUtils.isEmpty(data.getPage_list())) {
				this.rightArrow.setVisibility(View.GONE);
			} else {
				this.rightArrow.setVisibility(View.VISIBLE);
			}
		}
		
		private void bindImages(String img1, String img2, String img3) {
			// The strip is hidden only when all three images are empty. If any one is set, all
			// three are loaded, so an empty slot receives its empty or null value.
			if (TextUtils.isEmpty(img1) && TextUtils.isEmpty(img2) && TextUtils.isEmpty(img3)) {
				this.smallImageList.setVisibility(View.GONE);
				this.image1.loadImage(null);
				this.image2.loadImage(null);
				this.image3.loadImage(null);
			} else {
				this.smallImageList.setVisibility(View.VISIBLE);
				this.image1.loadImage(img1);
				this.image2.loadImage(img2);
				this.image3.loadImage(img3);
			}
		}
		
		// actions
		@Ids(ids = View.NO_ID)
		private void openPageList() {
			ActionList actionList = data.getPage_list();
			if (actionList != null) {
				// A single action resolves to a home-screen tab index through
				// PushActivity.tabIndexOf; lists of any other size leave App.selectedIndex
				// unchanged.
				if (1 == actionList.size()) {
					// 取第一个activity
					App.selectedIndex = PushActivity.tabIndexOf(actionList.get(0).getActivity());
				}
				if (App.selectedIndex == -1) {
					// A result of -2 opens login with the action list serialised as JSON under
					// gobackActivity.
					int res = MsgCenterActivity.this.startActions(actionList);
					if (-2 == res) {
						MsgCenterActivity.this.startActivityWith(LoginActivity.class, new Param("gobackActivity", App.gson.toJson(actionList)));
					}
				} else {
					// A tab index was found, so this screen just finishes; MainActivity.onResume
					// reads App.selectedIndex and switches to that tab.
					MsgCenterActivity.this.finish();
				}
			}
		}

	}
	
}

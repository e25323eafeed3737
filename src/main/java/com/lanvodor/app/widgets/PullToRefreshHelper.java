/*
 * Adds pull-down-to-refresh and pull-up-to-load-more to a ListView. attachTo inflates a header and
 * a footer, measures them, and hides each one behind negative padding equal to its height. It also
 * registers as the scroll listener that tracks the visible range. The host must forward each touch
 * event to handleTouch. For each enabled side, handleTouch runs a state machine (hidden, pulling,
 * past threshold, busy): padding follows a third of the finger travel, and releasing past the
 * threshold fires that side's listener. completeRefreshAndLoad hides the sides that fired.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvodor.app.R;

import java.util.Date;

public class PullToRefreshHelper implements AbsListView.OnScrollListener {

	/**
	 * Finger travel is divided by this, so a 60 px header is fully shown only after 180 px of
	 * pull.
	 */
	private static final int DRAG_DIVISOR = 3; // 阻碍因素

	private ListView listView;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	private Animation loadingAnimation;
	// 顶部刷新
	private RefreshState headerState = RefreshState.TAP_TO_REFRESH;
	private boolean headerEnabled = false;
	/**
	 * Set when a refresh fires, so a non-forced completeRefreshAndLoad resets only the sides that
	 * actually triggered.
	 */
	private boolean refreshTriggered = false;
	private boolean headerReleased; // 是否将头部刷新view推出正常视图
	// 底部加载
	private LoadState footerState = LoadState.TAP_TO_LOAD;
	private boolean footerEnabled = false;
	private boolean loadTriggered = false;
	private boolean footerReleased; // 是否将尾部刷新view推出正常视图

	private int firstVisibleItem;
	/**
	 * Set in onScroll to the first visible position plus the visible count, which is one past the
	 * last visible position.
	 */
	private int lastVisibleItem;

	private LinearLayout headerView;
	private View progressContainer;
	private ProgressBar headerProgress;
	private ImageView rotateImage;
	private int headerHeight;
	private int headerTouchStartY;
	private boolean pullStartedAtTop; // 是否手指拖动，拖动到顶部
	private RotateAnimation flipUpAnimation, flipDownAnimation;

	private LinearLayout footerView;
	private TextView footerText;
	private int footerHeight;
	private int footerTouchStartY;
	private boolean loadStartedAtBottom;

	public void attachTo(final ListView listView, Context context) {
		this.listView = listView;
		LayoutInflater inflater = LayoutInflater.from(context);

		// setting header view
		headerView = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_header, listView, false);
		headerProgress = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);
		progressContainer = headerView.findViewById(R.id.progressView);
		rotateImage = (ImageView) headerView.findViewById(R.id.rotateImg);
		loadingAnimation = AnimationUtils.loadAnimation(listView.getContext(),
				R.anim.pull_to_refresh_loading);

		loadingAnimation.setInterpolator(new LinearInterpolator());

		// 设置头部view
		measureView(headerView);
		// Measured before layout, so the height is known at once. A top padding of minus that
		// height pushes the header fully above the list.
		headerHeight = headerView.getMeasuredHeight();
		// 设置内边距为负数
		headerView.setPadding(0, headerHeight * -1, 0, 0);
		headerView.invalidate();
		// Once headers or footers are added, listView.getAdapter() returns a wrapper whose count
		// includes them, and the footer checks depend on that.
		listView.addHeaderView(headerView, null, false);

		// setting footer view
		footerView = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, listView, false);
		footerText = (TextView) footerView
				.findViewById(R.id.pull_to_next_pate_text);

		// 设置尾部view
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		// The footer is hidden the same way, using negative bottom padding.
		footerView.setPadding(0, 0, 0, footerHeight * -1);
		footerView.invalidate();
		listView.addFooterView(footerView, null, false);
		// Replaces any scroll listener already set on the list. onScroll keeps firstVisibleItem
		// and lastVisibleItem current for handleTouch.
		listView.setOnScrollListener(this);

		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);

		if (!listView.isInEditMode()) {
			listView.setScrollingCacheEnabled(false);
			listView.setFastScrollEnabled(false);
			listView.setFadingEdgeLength(0);

			// 隐藏点击条目时产生的一条蓝线
			listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			listView.setCacheColorHint(Color.TRANSPARENT);
		}
	}

	/**
	 * 滑动监听事件
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Header and footer handling run independently on the same event. Each runs only when its
	 * listener is set.
	 */
	public void handleTouch(MotionEvent touch) {
		// 是否存在刷新事件
		if (headerEnabled) {
			switch (touch.getAction()) {
			// 抬起手指时
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release at the top, a partial pull snaps back to hidden, while a pull past
				// the threshold starts refreshing and notifies the listener. A refresh already in
				// progress is left alone.
				if (listView.getFirstVisiblePosition() == 0
						&& headerState != RefreshState.REFRESHING) {

					if (headerState == RefreshState.TAP_TO_REFRESH) {
					}
					if (headerState == RefreshState.PULL_TO_REFRESH) {
						headerState = RefreshState.TAP_TO_REFRESH;
						updateHeaderView();
					}

					if (headerState == RefreshState.RELEASE_TO_REFRESH) {
						headerState = RefreshState.REFRESHING;
						updateHeaderView();
						notifyRefresh();
					}
				}
				// Cleared on every release, so each new pull must start from the top again.
				pullStartedAtTop = false;
				headerReleased = false;
				break;

			// 按下手指时
			case MotionEvent.ACTION_DOWN:
				// The start point is recorded only when the list is at its top. Otherwise MOVE
				// records it once the top is reached, and the pull is measured from there.
				if (firstVisibleItem == 0 && !pullStartedAtTop) {
					pullStartedAtTop = true;
					headerTouchStartY = (int) touch.getY();
				}
				break;

			// 拖动时
			case MotionEvent.ACTION_MOVE:
				int y = (int) touch.getY();
				if (!pullStartedAtTop && firstVisibleItem == 0) {
					pullStartedAtTop = true;
					headerTouchStartY = y;
				}

				// The state checks below run in sequence, so a single MOVE can move from hidden to
				// pulling and then apply the pulling padding.
				if (headerState != RefreshState.REFRESHING && pullStartedAtTop
						&& listView.getFirstVisiblePosition() == 0) {

					// 正在拖动
					if (headerState == RefreshState.RELEASE_TO_REFRESH) {
						// Keeps the list pinned to its top while the header is being pulled.
						listView.setSelection(0);

						// 向上推为拖动
						if (((y - headerTouchStartY) / DRAG_DIVISOR < headerHeight)
								&& (y - headerTouchStartY) > 0) {
							headerState = RefreshState.PULL_TO_REFRESH;
							updateHeaderView();
						}
						// 外推到屏幕不足以看到该刷新view，则视为不存在窗口
						else if (y - headerTouchStartY <= 0) {
							headerState = RefreshState.TAP_TO_REFRESH;
							updateHeaderView();
						}
					}

					// 正在推送到屏幕视图，即正常视图
					if (headerState == RefreshState.PULL_TO_REFRESH) {
						listView.setSelection(0);

						// 向下拉为超过视图，即释放后将显示刷新
						if (((y - headerTouchStartY) / DRAG_DIVISOR) >= headerHeight) {
							headerState = RefreshState.RELEASE_TO_REFRESH;
							headerReleased = true;
							updateHeaderView();
						} else if (y - headerTouchStartY <= 0) {
							headerState = RefreshState.TAP_TO_REFRESH;
							updateHeaderView();
						}
					}

					// 不存在刷新view
					if (headerState == RefreshState.TAP_TO_REFRESH) {
						if (y - headerTouchStartY > 0) {

							// 正在推送到视图
							headerState = RefreshState.PULL_TO_REFRESH;
							updateHeaderView();
						}
					}

					if (headerState == RefreshState.PULL_TO_REFRESH) {
						// Padding runs from -headerHeight at the start to 0 at the threshold. For
						// example, 90 px on a 60 px header gives -60 + 30 = -30, showing half the
						// header.
						headerView.setPadding(
								0,
								headerHeight * -1
										+ (y - headerTouchStartY)
										/ DRAG_DIVISOR, 0, 0);
					}

					if (headerState == RefreshState.RELEASE_TO_REFRESH) {
						// Past the threshold the padding turns positive, so the header stretches
						// with the finger: 240 px gives 80 - 60 = 20.
						headerView.setPadding(0,
								(y - headerTouchStartY) / DRAG_DIVISOR
										- headerHeight, 0, 0);
					}
				}
				break;
			}
		}

		// Requires an adapter on the list whenever the footer is enabled. Its last position, count
		// - 1, is the footer row.
		Adapter adapter = listView.getAdapter();

		// 加载更多
		if (footerEnabled) {
			switch (touch.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The footer mirrors the header: releasing with the footer row visible snaps back
				// a partial push or starts loading past the threshold.
				if (listView.getLastVisiblePosition() == adapter.getCount() - 1
						&& footerState != LoadState.LOADING) {

					if (footerState == LoadState.TAP_TO_LOAD) {

					}

					if (footerState == LoadState.PULL_TO_LOAD) {
						footerState = LoadState.TAP_TO_LOAD;
						updateFooterView();
					}

					if (footerState == LoadState.RELEASE_TO_LOAD) {
						footerState = LoadState.LOADING;
						updateFooterView();
						notifyLoad();
					}
				}
				loadStartedAtBottom = false;
				footerReleased = false;
				break;
			case MotionEvent.ACTION_DOWN:
				if (!loadStartedAtBottom
						&& lastVisibleItem >= adapter.getCount() - 1) {
					loadStartedAtBottom = true;
					footerTouchStartY = (int) touch.getY();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				int y = (int) touch.getY();
				if (!loadStartedAtBottom
						&& lastVisibleItem >= adapter.getCount() - 1) {
					loadStartedAtBottom = true;
					footerTouchStartY = y;
				}

				if (footerState != LoadState.LOADING && loadStartedAtBottom
						&& (listView.getLastVisiblePosition() == adapter
								.getCount() - 1)) {

					// 正在拖动
					if (footerState == LoadState.RELEASE_TO_LOAD) {
						// Keeps the list scrolled to its end while the footer is being pulled.
						listView.setSelection(adapter.getCount());

						// 向上拉为拖动
						if (((footerTouchStartY - y) / DRAG_DIVISOR < footerHeight)
								&& footerTouchStartY - y > 0) {
							footerState = LoadState.PULL_TO_LOAD;
							updateFooterView();
						}

						else if (footerTouchStartY - y <= 0) {
							footerState = LoadState.TAP_TO_LOAD;
							updateFooterView();
						}
					}

					if (footerState == LoadState.PULL_TO_LOAD) {
						listView.setSelection(adapter.getCount());

						// 向上拉为释放
						if (((footerTouchStartY - y) / DRAG_DIVISOR) >= footerHeight) {
							footerState = LoadState.RELEASE_TO_LOAD;
							footerReleased = true;
							updateFooterView();
						} else if (footerTouchStartY - y <= 0) {
							footerState = LoadState.TAP_TO_LOAD;
							updateFooterView();
						}
					}

					// 不存在刷新view
					if (footerState == LoadState.TAP_TO_LOAD) {
						if (footerTouchStartY - y > 0) {
							footerState = LoadState.PULL_TO_LOAD;
							updateFooterView();
						}
					}

					if (footerState == LoadState.PULL_TO_LOAD) {
						// Bottom padding rises from -footerHeight toward 0 as the finger moves up:
						// 60 px on a 45 px footer gives -45 + 20 = -25.
						footerView.setPadding(
								0,
								0,
								0,
								footerHeight * -1
										+ (footerTouchStartY - y)
										/ DRAG_DIVISOR);
					}

					if (footerState == LoadState.RELEASE_TO_LOAD) {
						footerView.setPadding(
								0,
								0,
								0,
								(footerTouchStartY - y) / DRAG_DIVISOR
										- footerHeight);
					}
				}
				break;
			}
		}
	}

	/**
	 * Only REFRESHING shows the whole header and starts the loading animation, and TAP_TO_REFRESH
	 * hides it. During the pull states handleTouch sets the padding itself.
	 */
	private void updateHeaderView() {
		switch (headerState) {
		// 拖动时
		case PULL_TO_REFRESH:
			if (headerReleased) {
				headerReleased = false;
			}
			break;
		// 正在刷新时
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			rotateImage.setVisibility(View.VISIBLE);
			rotateImage.startAnimation(loadingAnimation);
			break;
		// 释放刷新后又上移
		case TAP_TO_REFRESH:
			headerView.setPadding(0, headerHeight * -1, 0, 0);
			break;
		}
	}

	/**
	 * Every footer state sets the label text; LOADING shows the whole footer and TAP_TO_LOAD hides
	 * it.
	 */
	private void updateFooterView() {
		switch (footerState) {
		// 释放加载更多
		case RELEASE_TO_LOAD:
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(R.string.push_to_load_release_label);
			break;
		// 上拉更多
		case PULL_TO_LOAD:
			footerText.setVisibility(View.VISIBLE);
			if (footerReleased) {
				footerReleased = false;
				footerText.setText(R.string.push_to_load_pull_label);
			} else {
				footerText.setText(R.string.push_to_load_pull_label);
			}
			break;
		// 正在加载
		case LOADING:
			footerView.setPadding(0, 0, 0, 0);
			footerText.setText(R.string.push_to_load_refreshing_label);
			break;
		// 拖动到底部并放开即加载
		case TAP_TO_LOAD:
			footerView.setPadding(0, 0, 0, footerHeight * -1);
			footerText.setText(R.string.push_to_load_pull_label);
			break;
		}
	}

	private void notifyRefresh() {
		refreshTriggered = true;

		if (refreshListener != null) {
			refreshListener.onRefresh(listView);
		}
	}

	private void notifyLoad() {
		loadTriggered = true;

		if (loadListener != null) {
			loadListener.onLoad(listView);
		}
	}

	/**
	 * Measures a view that has no parent layout yet. Width comes from the layout params with no
	 * parent size. Height is exact only for a positive fixed height; otherwise it is
	 * unconstrained, so wrap_content gets its natural height.
	 */
	private void measureView(View child) {

		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// A view without layout params is measured as full width and wrap-content height.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec
					.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
		// A listener enables its side and null disables it.
		headerEnabled = refreshListener != null;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
		footerEnabled = loadListener != null;
	}

	/**
	 * 刷新和加载完成
	 * 
	 * @param force
	 */
	public void completeRefreshAndLoad(boolean force) {

		@SuppressWarnings("unused")
		Date now = new Date();

		// 刷新复位
		if (refreshTriggered || force) {
			refreshTriggered = false;
			headerState = RefreshState.TAP_TO_REFRESH;
			updateHeaderView();
			// Cancelling and detaching the animation started in updateHeaderView stops the
			// rotation while the header hides.
			Animation anim = rotateImage.getAnimation();
			if (anim != null) {
				anim.cancel();
				rotateImage.setAnimation(null);
			}
		}

		// 加载更多复位
		if (loadTriggered || force) {
			loadTriggered = false;
			footerState = LoadState.TAP_TO_LOAD;
			updateFooterView();
		}
	}

	public void completeRefreshAndLoad() {
		completeRefreshAndLoad(false);
	}

	public RefreshState getHeaderState() {
		return headerState;
	}

	public LoadState getFooterState() {
		return footerState;
	}

	/**
	 * Shared progression: hidden, pulled under the threshold, pulled past it, then busy until
	 * completed.
	 */
	public enum RefreshState {
		TAP_TO_REFRESH, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING,
	}

	public enum LoadState {
		TAP_TO_LOAD, PULL_TO_LOAD, RELEASE_TO_LOAD, LOADING,
	}

	public interface OnRefreshListener {
		void onRefresh(ListView listView);
	}

	public interface OnLoadListener {
		void onLoad(ListView listView);
	}
}

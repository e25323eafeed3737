/*
 * Hosts a swipe-to-refresh recycler list of feed items for one category id. setup must run first,
 * because it creates the adapter and stores the fragment that the other methods use. setup maps
 * each feed item's type to a holder view type and passes pull-to-refresh to the owning fragment. A
 * load requested through reload waits while a finger is down and is sent on release, once per
 * request. A shared list of banners and category grids lets the fragment stop and restart their
 * animations together.
 */
package com.lanvodor.app.fragment;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.ItemFactory;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Codes;
import com.lanvodor.app.model.HomeFeed.FeedItem;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.widgets.Banner;
import com.lanvodor.app.widgets.MyRecyclerView;
import com.lanvodor.app.widgets.MySwipeRefreshLayout;

import java.util.LinkedList;
import java.util.List;

public class FirstPageSection extends MySwipeRefreshLayout
		implements View.OnTouchListener, ProgressSection.ProgressCallback {
	public MyRecyclerView getListView() {
		return listView;
	}

	@Bind(values = R.id.listView)
	protected MyRecyclerView listView;

	/**
	 * Adapter that renders the feed items of this section.
	 */
	protected MultiTypeAdapter<FeedItem> adapter;

	public MultiTypeAdapter<FeedItem> getAdapter() {
        return adapter;
    }

	/**
	 * The category id currently displaying. This is also set as the tag of the
	 * list view.
	 */
	int catId;

	public int getCatId() {
        return catId;
    }

	/**
	 * The owner of the list section.
	 */
	public Tab1Fragment getFragment() {
        return fragment;
    }

    private Tab1Fragment fragment;

	/**
	 * @param context
	 *            android context
	 */
	public FirstPageSection(Context context) {
		super(context);
	}

	private boolean pageSwitchEnabled = true;

	public void setPageSwitchEnabled(boolean enable) {
		pageSwitchEnabled = enable;
	}

	public boolean isPageSwitchEnabled() {
		return pageSwitchEnabled;
	}

	/**
	 * Initiates the view with a given category id.
	 * 
	 * @param catId
	 *            category id associated with this view
	 */
	public void setup(final Tab1Fragment fragment, int catId) {
		this.catId = catId;
		this.fragment = fragment;
		this.adapter = MultiTypeAdapterFactory.create(
				null,
				null,
				new ProgressSection(this),
				new ItemFactory<FeedItem>(this,
						GoodsListHolder.class, GoodsItemHolder.class,
						BrandItemHolder.class, ActivityTableHolder.class,
						BannerHolder.class, BannerSection.class,
						GoodsSection.class, HotBrandSection.class,
						ActivitySection.class, ActivityGridHolder.class,
						ActivityGridSplitHolder.class,
						CategoryGridHolder.class) {
					@Override
					public int getItemType(int position, FeedItem item) {
						int ret = 0;
						switch (item.getType()) {
						case 1:// default value
							break;
						case 2:
							ret = 1;
							break;
						case 3:
							ret = 2;
							// For example, a type 3 item whose brand goods are empty renders with
							// the same view type as type 1.
							if (EmptyUtils.isEmpty(item.getGoods()
									.getBrand_goods())) {
								ret = 0;
							}
							break;
						case 4:
							ret = 3;
							break;
						case 5:
							ret = 4;
							break;
						case 6:
							ret = 5;
							break;
						case 7:
							ret = 6;
							break;
						case 8:
							ret = 7;
							break;
						case 9:
							ret = 8;
							break;
						case 10:
							ret = 9;
							break;
						case 11:
							ret = 10;
							break;
						case 12:
							ret = 11;
							break;
						default:
							break;
						}
						return ret;
					}
				});

		listView.setTag(catId);
		// The initial scroll offset comes from the fragment; appendGoods resets it to 0 when the
		// list is replaced.
		listView.setScrollOffset(fragment.getScrollOffset());
		
		listView.setAdapter(adapter);
		listView.setOnTouchListener(this);
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh is passed to the fragment together with the list view.
				fragment.onRefresh(listView);
			}
		});
	}

	@Codes(codes = -1)
	public void detach() {
		// Hands the list view to the fragment so it can keep the scroll position.
		fragment.savePosition(listView);
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		// The mask strips the pointer index bits; secondary-pointer down and up are not handled
		// and leave the flag unchanged.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchAllowed = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchAllowed = true;
			dispatchPendingLoad();
			break;
		}
		// Returning false leaves the event to the list, so scrolling is unaffected.
		return false;
	}

	/**
	 * Set by reload and cleared when the load is dispatched.
	 */
	protected boolean needsReload = false;
	/**
	 * False from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is false, a pending load
	 * waits.
	 */
	private boolean touchAllowed = true;

	@Override
	public void reload() {
		// A request made during a touch is kept, and onTouch sends it on release.
		needsReload = true;
		dispatchPendingLoad();
	}

	void dispatchPendingLoad() {
		if (touchAllowed && needsReload) {
			// The flag is cleared before loading, so one request triggers at most one onLoadMore.
			needsReload = false;
			fragment.onLoadMore(listView);
		}
	}

	public void appendGoods(List<FeedItem> goods, int startIndex) {
		// Start index 0 replaces the whole list and resets the scroll offset; any other index
		// passes the items to the adapter from that position.
		if (startIndex == 0) {
			adapter.setDataList(goods);
			listView.setScrollOffset(0);
		} else {
			adapter.setDataListFrom(goods, startIndex);
		}
	}

	/**
	 * Created on the first add and holds Banner and CategoryGridHolder entries, each paused or
	 * resumed according to its type.
	 */
	private LinkedList<Object> lifecycleItems = null;

	public void pauseLifecycleItems() {
		// Stops any fling before pausing the items.
		listView.stopScroll();
		if (lifecycleItems != null) {
			for (Object o : lifecycleItems) {
				if (o instanceof Banner) {
					((Banner) o).stop();
				} else if (o instanceof CategoryGridHolder) {
					CategoryGridHolder h = (CategoryGridHolder) o;
					h.stopBlink();
				}
			}
		}
	}

	public void resumeLifecycleItems() {
		if (lifecycleItems != null) {
			for (Object o : lifecycleItems) {
				if (o instanceof Banner) {
					((Banner) o).startDelayed();
				} else if (o instanceof CategoryGridHolder) {
					CategoryGridHolder h = (CategoryGridHolder) o;
					h.startBlink();
				}
			}
		}
	}

	void addBanner(Banner banner) {
		if (lifecycleItems == null) {
			lifecycleItems = new LinkedList<Object>();
		}
		// The list does not check for duplicates, and LinkedList.remove takes out only the first
		// matching entry.
		lifecycleItems.add(banner);
	}

	void removeBanner(Banner banner) {
		if (lifecycleItems != null) {
			lifecycleItems.remove(banner);
		}
	}

	void addLifecycleItem(CategoryGridHolder holder) {
		if (lifecycleItems == null) {
			lifecycleItems = new LinkedList<Object>();
		}
		// Same rules as for banners: a holder added twice must be removed twice.
		lifecycleItems.add(holder);
	}

	void removeLifecycleItem(CategoryGridHolder holder) {
		if (lifecycleItems != null) {
			lifecycleItems.remove(holder);
		}
	}
}

/*
 * Home tab fragment that lists goods per category in a ViewPager of FirstPageSection pages.
 * Categories arrive from GetCategoryListReq into the shared App.homeFeed. setupTabs then builds
 * one section per category and loads the first page of the first one; other pages load when a tab
 * is first selected, refreshed or scrolled to its end. Each goods reply is matched back to its tab
 * by category id and appended through HomeFeed.buildFeed. HomeFeed keeps the paging state, the
 * pending-request marker and the filters per position, and only the visible section has its
 * lifecycle items resumed.
 */
package com.lanvodor.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.activity.MsgCenterActivity;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.HomeFeed;
import com.lanvodor.app.msg.GetCategoryListReq;
import com.lanvodor.app.msg.GetCategoryListRes;
import com.lanvodor.app.msg.GetHomeGoodsReq;
import com.lanvodor.app.msg.GetHomeGoodsRes;
import com.lanvodor.app.msg.PushMsg;
import com.lanvodor.app.utils.PushReceiver;
import com.lanvodor.app.utils.ViewUtils;
import com.lanvodor.app.widgets.MyRecyclerView;
import com.lanvodor.app.widgets.MySwipeRefreshLayout;
import com.lanvodor.app.widgets.MyViewPager;
import com.viewpagerindicator.PageIndicator;

@Controller(layout = R.layout.first_page)
public class Tab1Fragment extends BasePage implements PushReceiver.MessageListener {

	/**
	 * 内容容器
	 */
	@Bind(values = R.id.viewPager)
	private MyViewPager viewPager;

	@Bind(values = R.id.indicator)
	private PageIndicator indicator;

	/**
	 * Starts invisible and becomes visible when category loading fails; tapping it retries.
	 */
	@Bind(values = R.id.errHint, visibility = View.INVISIBLE)
	private View errorHint;

	/**
	 * Bound disabled; the code below only calls setRefreshing on it and passes it along with the
	 * category request.
	 */
	@Bind(values = R.id.swipe, enabled=false)
	private MySwipeRefreshLayout swipeRefresh;

	@Bind(values = R.id.redPoint)
	private View redPoint;

	private PageAdapter pagerAdapter;
	
	private HomeFeed tabData;
	
	/**
	 * Stays true until categories load once, which lets onResume retry a load that has not yet
	 * succeeded.
	 */
	private boolean firstLoad = true;
	
	/**
	 * -1 means no tab has been selected yet, so onPageSelected has no previous section to pause.
	 */
	private int currentPosition = -1;
	/**
	 * Last vertical scroll offset recorded by savePosition.
	 */
	private int scrollOffset = 0;

	private RecyclerView.ItemDecoration itemDecoration= new RecyclerView.ItemDecoration(){
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
			StaggeredGridLayoutManager.LayoutParams params= (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
			// Full-span items get no inset. Of the rest, span 0 gets 4dp on its left and any other
			// span gets 4dp on its right.
			if(!params.isFullSpan()){
				if(params.getSpanIndex()== 0){
					outRect.set(ViewUtils.dpToPx(4), ViewUtils.dpToPx(0), 0, 0);
				} else {
					outRect.set(ViewUtils.dpToPx(0), 0, ViewUtils.dpToPx(4), 0);
				}
			}
		}
	};
	
	public RecyclerView.ItemDecoration getItemDecoration(){
		return itemDecoration;
	}
	
	/**
	 * 关闭错误提示并重新加载
	 */
	@Ids(ids = R.id.errHint)
	private void hideErrorHint() {
		if (errorHint.getVisibility() == View.VISIBLE) {
			errorHint.setVisibility(View.INVISIBLE);
			loadCategories();
		}
	}

	@Ids(ids = R.id.menuIcon)
	private void onMenuClick(){
		// Assumes the host is MainActivity; the cast fails in any other activity.
		MainActivity activity= (MainActivity)getActivity();
		activity.selectTab2();	
	}
	
	@Ids(ids = R.id.msgIcon)
	private void onMsgClick(){
		MainActivity activity= (MainActivity)getActivity();
		activity.startActivityWith(MsgCenterActivity.class);
	}
	
	@Ids(ids = R.id.brandIcon)
	private void onBrandClick(){
		startPage(BrandActivity.class, new Param("type", 4));
	}

	@Override
	public void onHiddenChanged(boolean value){
		super.onHiddenChanged(value);
		// Hiding pauses the visible section's lifecycle items, and showing resumes them.
		setCurrentTabActive(!value);
	}

	@Override
	public void onResume(){
		super.onResume();
		// 接收消息
		PushReceiver.setListener(this);
		// 检测是否显示红点
		if(PushReceiver.hasUnread()){
			redPoint.setVisibility(View.VISIBLE);
		} else {
			redPoint.setVisibility(View.INVISIBLE);
		}

		// Categories that are loaded but not yet built into tabs are set up here. setupTabs clears
		// the loaded flag, so this branch runs once per category load. Otherwise categories are
		// requested only until a first load succeeds.
		if (tabData.getLoaded()) {
			setupTabs();
		} else if (firstLoad) {
			loadCategories();
		}
		setCurrentTabActive(!isHidden());
		MainActivity activity= (MainActivity)getActivity();
		String url= activity.getPendingUrl();
		if(!TextUtils.isEmpty(url)){
			if(url.indexOf("http://")== 0 || url.indexOf("https://")== 0){
				activity.startActivityWith(MLWebActivity.class, new Param("mlUrl", url));
			} else {
				showToast("");
			}
		}

		// Clears the persisted enabled flag the first time the tab resumes while the flag is set;
		// setEnabled also saves it to file.
		if(App.statsManager.isEnabled()){
			App.statsManager.setEnabled(false);
		}

	}
	
	@Override
	public void onPause(){
		// The visible section is paused before super.onPause, and the listener is removed
		// afterwards, so push messages stop updating the red point while the tab is in the
		// background.
		setCurrentTabActive(false);
		super.onPause();
		PushReceiver.setListener(null);
	}
	
	private void setCurrentTabActive(boolean active){
		// getItem gives null when no tabs exist yet, so this does nothing before setupTabs.
		int current=viewPager.getCurrentItem();
		FirstPageSection section= pagerAdapter.getItem(current);
		if(section!= null){
			if(active){
				section.resumeLifecycleItems();
			} else {
				section.pauseLifecycleItems();
			}
		}
		
	}
	
	@Override
	protected void initViews(){
		// The feed is the app-wide App.homeFeed, so categories fetched earlier may already be
		// present. Marking them loaded lets onResume build tabs from them at once.
		tabData= App.homeFeed;
		pagerAdapter = new PageAdapter(tabData);
		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);		
		if(tabData.hasCategories()){
			tabData.setLoaded(true);
		}
		App.prepareViewGroup((ViewGroup)contentView);
		// 加载分类信息
		loadCategories();
		MainActivity activity=(MainActivity)getActivity();
		// Relies on the host being MainActivity to refresh its order count and cart.
		activity.loadOrderNum();
		activity.loadShopCart();
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			
			@Override
			public void onPageSelected(int position){
				
				// Pauses the section that was showing before resuming the newly selected one.
				if(currentPosition >=0){
					pagerAdapter.getItem(currentPosition).pauseLifecycleItems();
				}
				FirstPageSection section= pagerAdapter.getItem(position);
				// 生命周期的处理
				if(section!= null){
					section.resumeLifecycleItems();
					// 如果该分栏的内容未加载，则进行加载
					if(tabData.isNotReady(position)){
						loadGoods(tabData.getCategoryId(position), position, 0);	
					}
				}
				currentPosition= position;
			}
		});
	}
	
	private void setupTabs(){
		int count= tabData.getCategoryCount();
		pagerAdapter.clearItems();
		// Keeping every category page alive offscreen means the pager never destroys a section, so
		// loaded goods survive tab switches.
		viewPager.setOffscreenPageLimit(count);
		LayoutInflater inflater= (LayoutInflater) App.getAppContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(count> 0){
			for(int i=0;i< count;i++){
				pagerAdapter.addItem(this, tabData.getCategoryId(i), inflater);
			}
		}
		pagerAdapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
         ((View)indicator).setVisibility(View.VISIBLE);
        App.prepareViewGroup((ViewGroup)indicator);
		// Clearing the loaded flag stops onResume from rebuilding the tabs until new categories
		// arrive.
		tabData.setLoaded(false);
		// 开始加载第一个分类的商品
		if(count> 0){
			loadGoods(pagerAdapter.getItem(0).getCatId(), 0, 0);
		}
		// Tab 0 is treated as current, so the next onPageSelected pauses it.
		currentPosition= 0;
	}
	
	/**
	 * Sends the category request with swipeRefresh among its params; the reply arrives in
	 * onCategoriesLoaded.
	 */
	private void loadCategories(){
		// 加载分类
		sendEmptyRequest(GetCategoryListReq.class, swipeRefresh);
	}
	
	/**
	 * Page 0 sends empty brand and list filters and sets the position's sort index to 1. Later
	 * pages send the tab's current tags and filter text and set it to 2. The goods reply resets it
	 * to 0, and onLoadMore and onRefresh wait while it is nonzero. The section goes along as a
	 * request param.
	 */
	private void loadGoods(int catid, int position, int page){
		
		FirstPageSection section= pagerAdapter.getItem(position);
		GetHomeGoodsReq goodsReq = new GetHomeGoodsReq();
		goodsReq.setPage(page);
		goodsReq.setCatid(catid);
		// 第一次加载, 不带过滤条件
		if (page == 0) {
			goodsReq.setBrandid("");
			goodsReq.setListid("");
			tabData.setSortIndex(position, 1);
		} else {
			goodsReq.setListid(tabData.getTagsText(position));
			goodsReq.setBrandid(tabData.getFilterText(position));
			tabData.setSortIndex(position, 2);
		}
		sendRequest(goodsReq, section);
	}

	@SuppressWarnings("unused")
	@Responses(responses = GetCategoryListRes.class, async = true)
	private void onCategoriesLoaded(GetCategoryListRes data) {
		// 停止刷新提示
		swipeRefresh.setRefreshing(false);
		// A missing or non-200 reply shows the retry hint and keeps firstLoad true, so a later
		// resume retries.
		if (data == null || !"200".equals(data.getCode())) {
			errorHint.setVisibility(View.VISIBLE);
			return;
		}
		tabData.loadCategories(data);
		tabData.setLoaded(true);
		firstLoad = false;
		// While detached, the loaded flag stays set, so the next onResume builds the tabs.
		Activity activity= getActivity();
		if(activity!= null){
			setupTabs();			
		}
	}

	@SuppressWarnings("unused")
	@Responses(responses = GetHomeGoodsRes.class, async = true )
	private void onGoodsLoaded(GetHomeGoodsRes data, GetHomeGoodsReq request) {
		// 停止刷新提示
		swipeRefresh.setRefreshing(false);
		Activity activity= getActivity();
		// Replies that arrive after the activity is gone or finishing are dropped before any view
		// is touched.
		if(activity== null || activity.isFinishing()){
			// 忽略
			return;
		}
		int catId= request.getCatid();
		// The reply is matched by category id rather than by the position at send time; -1 means
		// the category is no longer listed.
		int position= tabData.findCategoryIndex(catId);
		if(position< 0){
			// 返回的类目没有在当前的列表中循环到
			return;
		}
		// The sort index is reset before any error check, so paging and refresh can run again even
		// after a failed reply.
		tabData.setSortIndex(position, 0);
		FirstPageSection section = pagerAdapter.getItem(position);
		// 无论执行到哪一步，都要恢复状态
		section.setEnabled(true);
		section.setRefreshing(false);

		if(data== null){
			showToast("");
			return;
		}

		if (!"200".equals(data.getCode())) {
			String msg= data.getMsg();
			showToast(TextUtils.isEmpty(msg)? "": msg);
			return;
		}
		GetHomeGoodsRes.Data goodsData = data.getData();
		if (goodsData == null) {
			showToast("获取不到数据");
			return;
		} 
		// 当前显示的分栏
		int focusPos= viewPager.getCurrentItem();
		// 将数据加入分栏
		int filterIndex= tabData.buildFeed(position,
				goodsData.getGoods_list(), goodsData.getActivity_list(),goodsData.getLowest_list(),
				goodsData.getBrand_id(), goodsData.getList_id(), goodsData.getAdvert_list(), goodsData.getHot_brand(),
				goodsData.getAddition_category_list(),
				request.getPage()== 0);
		// If no tab was selected yet, the tab now showing becomes current.
		if(currentPosition < 0){
			currentPosition= focusPos;
		}
		section.appendGoods(tabData.getFeedItems(position), filterIndex);
	}
	
	/**
	 * The list's tag holds its category id. The next page loads only once the tab has its first
	 * data and no goods request for it is pending.
	 */
	public void onLoadMore(MyRecyclerView listView){
		// 加载下一页的内容
		int catId= (Integer)listView.getTag();
		int position= tabData.findCategoryIndex(catId);
		if(!tabData.isNotReady(position)){
			if (tabData.getSortIndex(position) == 0) {
				loadGoods(catId, position, tabData.getNextPage(position));
			}
		}
	}
	
	/**
	 * Reloads page 0 of the list's category unless a goods request for it is still pending.
	 */
	public void onRefresh(MyRecyclerView listView){
		
		int catId= (Integer)listView.getTag();
		int position= tabData.findCategoryIndex(catId);
		// 执行加载
		if (tabData.getSortIndex(position) == 0) {
			loadGoods(catId, position, 0);
		}
	}
	
	/**
	 * Stops any scroll in the visible tab's list and always returns true, so the activity still
	 * handles the press.
	 */
	@Override
	public boolean handleBackPressed(){
		MainActivity activity=(MainActivity)getActivity();
		if(activity !=null){
			
		}
		int position=viewPager.getCurrentItem();
		if(position>=0){
			FirstPageSection section=pagerAdapter.getItem(position);
			if(section!=null){
				section.getListView().stopScroll();
			}
		}
		return true;
	}
	
	public int getScrollOffset(){
		return scrollOffset;
	}

	/**
	 * Records the list's current vertical scroll offset for getScrollOffset.
	 */
	public void savePosition(MyRecyclerView listView){
		scrollOffset = listView.computeVerticalScrollOffset();
	}

	public int indexOfTab(FirstPageSection section){
		return pagerAdapter.indexOf(section);
	}

	/**
	 * Any push message that arrives while this tab is resumed shows the unread red point.
	 */
	@Override
	public void onMessage(PushMsg msg) {
		redPoint.setVisibility(View.VISIBLE);
	}
}

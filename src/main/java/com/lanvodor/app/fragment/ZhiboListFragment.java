/*
 * Shows a paged list of items in a `RecyclerView` with swipe-to-refresh, starting with a page-0
 * request when the views are set up. `reload`, the progress-row callback, asks for the page after
 * `currentPage`, and only once some page has loaded. `onZhiboListLoaded` replaces the list on page
 * 0 and appends later pages. Each row is a `ZhiboItemHolder` that opens the detail page on click.
 */
package com.lanvodor.app.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.activity.ZhiboDetailActivity;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.adapter.ReflectHolderFactory;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.GetZhiboListReq;
import com.lanvodor.app.msg.GetZhiboListRes;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.widgets.MySwipeRefreshLayout;
import com.lanvodor.app.widgets.NetImageView;

import java.util.List;

@Controller(layout=R.layout.zhibo)
public class ZhiboListFragment extends BasePage implements SwipeRefreshLayout.OnRefreshListener, ProgressSection.ProgressCallback {
	
	@Bind(values=R.id.swipe)
	private MySwipeRefreshLayout swipeLayout;

	@Bind(values=R.id.listView)
	private RecyclerView listView;
	private MultiTypeAdapter<GetZhiboListRes.DataItem> adapter;
	
	/**
	 * -1 while nothing is loaded or page 0 came back empty; otherwise the last page that returned
	 * items.
	 */
	private int currentPage = -1;
	
	
	@Override
	public void onRefresh() {
		GetZhiboListReq req = new GetZhiboListReq();
		req.setPage(0);
		sendRequest(req, swipeLayout);
	}

	@Override
	public void reload() {
		// The guard keeps the progress row from paging before a first non-empty page.
		if (currentPage >= 0) {
			GetZhiboListReq req = new GetZhiboListReq();
			req.setPage(currentPage + 1);
			sendRequest(req, swipeLayout);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		
		adapter = MultiTypeAdapterFactory.create(null, null, new ProgressSection(this), new ReflectHolderFactory(
				this, ZhiboItemHolder.class));
		listView.setAdapter(adapter);
		swipeLayout.setOnRefreshListener(this);
		
		// Triggers the first load as soon as the adapter and listener are in place.
		onRefresh();
	}
	
	@SuppressWarnings("unused")
    @Responses(responses=GetZhiboListRes.class, async=true)
	private void onZhiboListLoaded(GetZhiboListRes res, GetZhiboListReq req) {
		// The spinner stops for every response, while only code "200" changes the list.
		swipeLayout.setRefreshing(false);
		if (res != null && "200".equals(res.getCode())) {
			List<GetZhiboListRes.DataItem> list = res.getData() != null ? res.getData().getList() : null;
			int page = req.getPage();
			// Page 0 replaces the data and scrolls to the top; an empty first page sets
			// `currentPage` to -1 so `reload` stays idle.
			if (page == 0) {
				if (EmptyUtils.isEmpty(list)) {
					currentPage = -1;
				} else {
					currentPage = 0;
				}
				
				listView.stopScroll();
				listView.scrollToPosition(0);
				adapter.setDataList(list);
			} else if (!EmptyUtils.isEmpty(list)) {
				currentPage = page;
				listView.stopScroll();
				List<GetZhiboListRes.DataItem> dataList = adapter.getDataList();
				int pos;
				if (!EmptyUtils.isEmpty(dataList)) {
					// E.g. 20 rows held plus 10 new: the list becomes 30 rows and 20 is passed as
					// the start of the added range.
					pos = dataList.size();
					list.addAll(0, dataList); // setDataListFrom takes the whole list
				} else {
					pos = 0;
				}
				
				adapter.setDataListFrom(list, pos);
			}
		}
	}

	@Controller(layout=R.layout.zhibo_main_item)
	public class ZhiboItemHolder extends ListItemHolder<GetZhiboListRes.DataItem> {
		
		@Bind(values=R.id.img)
	    NetImageView cover;
	    
	    @Bind(values=R.id.title)
	    TextView title;
	    
	    @Bind(values=R.id.user)
	    TextView userName;
	    
	    @Bind(values=R.id.clickCount)
	    TextView clickCount;
	    
		@Override
		protected void refreshContent() {
		    String picUrl = data.getPic_url();
		    if (!TextUtils.isEmpty(picUrl)) {
		    	cover.loadImage(picUrl);
		    	cover.setVisibility(View.VISIBLE);
		    }
		}

		@Override
		protected void refresh(boolean changed) {
			// Nothing is rebound unless `changed` is true; a missing click count is shown as 0.
			if (changed) {
				String picUrl = data.getPic_url();
				if (TextUtils.isEmpty(picUrl)) {
					cover.loadImage(null);
					cover.setVisibility(View.GONE);
				} else {
					cover.loadImage(picUrl);
					cover.setVisibility(View.VISIBLE);
				}

				title.setText(data.getTitle());
				userName.setText(data.getUser_name());
				Integer count = data.getClick_count();
				if (count == null) {
					count = 0;
				}
				clickCount.setText(count.toString());
			}			
		}
		
		@Ids(ids = -1)
		private void onItemClick() {
			// Passes the row's id to the detail page under the key "zhiboId".
			startPage(ZhiboDetailActivity.class,
					new Param("zhiboId", data.getZhibo_id()));
		}
	}
}

/*
 * Shows the user's collected items in a RecyclerView and removes one when it is tapped. The first
 * page is requested on create, and its reply fills the adapter. A tap sends a delete request
 * through the swipe layout, and the delete reply drops the matching goods id from collectionList
 * and refreshes. The delete handler edits the list kept by the load handler, so a delete reply
 * must follow a load.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.adapter.ReflectHolderFactory;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.msg.DelCollectionReq;
import com.lanvodor.app.msg.DelCollectionRes;
import com.lanvodor.app.msg.GetCollectionReq;
import com.lanvodor.app.msg.GetCollectionRes;
import com.lanvodor.app.widgets.MySwipeRefreshLayout;
import com.lanvodor.app.widgets.TitleBar;

import java.util.List;

@Controller(layout = R.layout.activity_list, needsLogin = true)
public class CollectionActivity extends BaseActivity implements CollectionItemView.OnItemClickListener {

    @Bind(values = R.id.titleBar)
    private TitleBar titleBar;
    @Bind(values = R.id.listView)
    private RecyclerView listView;
    /**
     * Bound disabled, so it cannot be pulled by hand. It is passed to each request, and its
     * refreshing state is checked before a delete.
     */
    @Bind(values = R.id.swipe, enabled = false)
    private MySwipeRefreshLayout swipeRefresh;

    private MultiTypeAdapter<GetCollectionRes.Collection> collectionAdapter;
    private List<GetCollectionRes.Collection> collectionList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("我的收藏");
        // The adapter starts with no data. Each holder is built directly and given this activity
        // as both its activity and its click listener, so taps reach onItemClick.
        collectionAdapter = MultiTypeAdapterFactory.create(null, new ReflectHolderFactory<GetCollectionRes.Collection>(CollectionItemView.class) {
            @Override
            public ListItemHolder<GetCollectionRes.Collection> createHolder(int typeId) {
                CollectionItemView listItemHolder = new CollectionItemView();
                listItemHolder.activity = CollectionActivity.this;
                listItemHolder.listener = CollectionActivity.this;
                return listItemHolder;
            }
        });
        listView.setAdapter(collectionAdapter);

        GetCollectionReq req = new GetCollectionReq();
        // Only page 0 is requested; nothing here asks for further pages.
        req.setPage(0);
        request(req, swipeRefresh);
    }

    @Responses(responses = GetCollectionRes.class)
    private void onGetCollectionResult(GetCollectionRes res) {
        GetCollectionRes.Data data = res.getData();
        // A reply without data leaves the current list as it was.
        if (data == null) {
            return;
        }
        this.collectionList = data.getCollection_list();
        collectionAdapter.setDataList(collectionList);
        collectionAdapter.notifyDataSetChanged();
    }

    @Responses(responses = DelCollectionRes.class)
    private void onDelCollectionResult(DelCollectionReq req, DelCollectionRes res) {
        Integer goodsId = req.getGoodsid();
        // Removes only the first entry with this goods id and breaks at once, so the for-each loop
        // never continues over a list it has just changed.
        for (GetCollectionRes.Collection collection : collectionList) {
            if (collection.getGoods_id().equals(goodsId)) {
                collectionList.remove(collection);
                break;
            }
        }
        collectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(GetCollectionRes.Collection collection) {
        // Taps are ignored while a request is running, so a second delete cannot start on top of
        // it.
        if (swipeRefresh.isRefreshing()) {
            return;
        }
        DelCollectionReq req = new DelCollectionReq();
        req.setGoodsid(collection.getGoods_id());
        request(req, swipeRefresh);
    }
}

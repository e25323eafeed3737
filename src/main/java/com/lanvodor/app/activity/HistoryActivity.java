/*
 * Lists the browse history kept in App.history using CollectionItemView rows. On create the
 * adapter is given App.history.getItems() once. Each row holder gets this activity as both its
 * activity and its listener. When a row reports onItemClick, that goods id is removed from the
 * history and the list is redrawn.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.adapter.ReflectHolderFactory;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.msg.GetCollectionRes;
import com.lanvodor.app.widgets.MySwipeRefreshLayout;
import com.lanvodor.app.widgets.TitleBar;

@Controller(layout = R.layout.activity_list)
public class HistoryActivity extends BaseActivity implements CollectionItemView.OnItemClickListener {

    @Bind(values = R.id.titleBar)
    private TitleBar titleBar;
    @Bind(values = R.id.listView)
    private RecyclerView listView;
    @Bind(values = R.id.swipe, enabled = false)
    private MySwipeRefreshLayout swipeRefresh;
    private MultiTypeAdapter<GetCollectionRes.Collection> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle("历史记录");

        // The adapter starts with a null list until setDataList below; createHolder ignores
        // itemType and always builds a CollectionItemView wired back to this activity.
        adapter = MultiTypeAdapterFactory.create(null, new ReflectHolderFactory<GetCollectionRes.Collection>(
                CollectionItemView.class) {
            @Override
            public ListItemHolder<GetCollectionRes.Collection> createHolder(int itemType) {
                CollectionItemView holder = new CollectionItemView();
                holder.activity = HistoryActivity.this;
                holder.listener = HistoryActivity.this;
                return holder;
            }
        });
        adapter.setDataList(App.history.getItems());
        listView.setAdapter(adapter);


    }

    @Override
    public void onItemClick(GetCollectionRes.Collection collection) {
        // Only notifies; no new list is set. The row disappears only if removeItem changes
        // the list given to setDataList.
        App.history.removeItem(collection.getGoods_id());

        adapter.notifyDataSetChanged();
    }
}

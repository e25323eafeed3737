/*
 * Shows a home-feed entry's activity list as a full-width grid card with three activities per row.
 * When the adapter binds a changed item, refresh clears the table, inflates enough rows for the
 * list and builds one ActivityHolder per slot, each tied to its list index. Every bind then calls
 * bindData on all slots to write titles, descriptions and images. Tapping a slot opens
 * BrandActivity for that activity through the owning section's fragment.
 */
package com.lanvodor.app.fragment;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.HomeFeed;
import com.lanvodor.app.msg.GetHomeGoodsRes;
import com.lanvodor.app.msg.GetHomeGoodsRes.ActivityItem;
import com.lanvodor.app.utils.ViewHolder;
import com.lanvodor.app.utils.ViewUtils;
import com.lanvodor.app.widgets.NetImageView;

import java.util.List;

/**
 * The holder's root view is inflated from this layout before prepareView runs.
 */
@Controller(layout = R.layout.first_page_list_item_4)
public class ActivityTableHolder extends ListItemHolder<HomeFeed.FeedItem> {


    @Bind(values = R.id.splitter)
    private View splitterView;
    @Bind(values = R.id.table)
    private ViewGroup tableLayout;

    /**
     * One holder per slot, rowCount * 3 long; replaced on every refresh(true) and read on every
     * refresh.
     */
    private ActivityHolder[] itemHolders;

    /**
     * Section whose fragment starts the brand screen on a tap; set once in the constructor.
     */
    private FirstPageSection itemOwner = null;

    public ActivityTableHolder(FirstPageSection itemOwner) {
        this.itemOwner = itemOwner;
    }

    /**
     * The grid card spans every column of the staggered grid.
     */
    @Override
    protected void prepareView() {
        // The cast holds only while the card sits in a RecyclerView laid out by a
        // StaggeredGridLayoutManager; other layout params throw ClassCastException.
        final StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) getView().getLayoutParams();
        params.setFullSpan(true);
    }

    @Override
    protected void refresh(boolean changed) {
        // changed is false only when the same feed item is bound again, and then the rows already
        // built are kept.
        if (changed) {
            // No splitter above the first item of the list.
            if (getPosition() == 0) {
                splitterView.setVisibility(View.GONE);
            } else {
                splitterView.setVisibility(View.VISIBLE);
            }

            final HomeFeed.FeedItem item = getItem();
            // An empty list gives zero rows and an empty itemHolders array, so the card shows no
            // slots.
            List<GetHomeGoodsRes.ActivityItem> items = item.getActivityItems();
            final int size = items.size();
            // three activities per row
            int rowCount = size / 3;
            // Round up to whole rows. For example, 7 activities give 3 rows and 9 slots, and the
            // last two slots are left blank.
            if (size % 3 != 0) {
                ++rowCount;
            }

            // Rows and holders are rebuilt from scratch on every full render; the previous holders
            // are discarded.
            tableLayout.removeAllViews();
            itemHolders = new ActivityHolder[rowCount * 3];
            // Uses the application context, so the rows are inflated without the activity's theme.
            LayoutInflater inflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < rowCount; ++i) {
                // Inflated with attachToRoot false, so the row takes its layout params from
                // tableLayout before addView.
                View row = inflater.inflate(R.layout.first_page_list_item_4_row, tableLayout, false);
                tableLayout.addView(row);

                // First slot of row i; for example, row 2 covers list indexes 6, 7 and 8.
                final int index = i * 3;
                // Each holder looks up its item once, here, so a later refresh(false) shows the
                // items captured at this point.
                itemHolders[index] = new ActivityHolder(items, index, row.findViewById(R.id.item1));
                itemHolders[index + 1] = new ActivityHolder(items, index + 1, row.findViewById(R.id.item2));
                itemHolders[index + 2] = new ActivityHolder(items, index + 2, row.findViewById(R.id.item3));
            }
        }

        // refresh(false) rebinds the existing holders without rebuilding rows. It relies on an
        // earlier refresh(true) having filled itemHolders.
        for (ActivityHolder itemHolder : itemHolders) {
            itemHolder.bindData();
        }


    }

    /**
     * Binds one slot's title, description and image from its activity; it is an inner class so the
     * click handler can reach itemOwner.
     */
    public class ActivityHolder extends ViewHolder {
        @Bind(values = R.id.title)
        TextView titleView;
        @Bind(values = R.id.desc)
        TextView descView;
        @Bind(values = R.id.img)
        NetImageView imageView;

        ActivityItem activityItem = null;

        ActivityHolder(List<ActivityItem> items, int index, View itemView) {
            // Fills the Bind fields and attaches the Ids handler below to this slot's view before
            // anything is read.
            ViewUtils.injectViews(this, itemView);

            // Slots past the end of the list keep a null activityItem and stay INVISIBLE so the
            // row keeps its spacing; bindData skips them.
            if (index < items.size()) {
                activityItem = items.get(index);
            } else {
                getView().setVisibility(View.INVISIBLE);
            }
        }

        private void bindData() {
            if (activityItem == null) {
                return;
            }
            titleView.setText(activityItem.getAct_name());
            descView.setText(activityItem.getAct_title());
            imageView.loadImage(activityItem.getActivity_thumb_image());
        }

        /**
         * -1 stands for the root view of the injection, so a tap anywhere in the slot calls this.
         */
        @Ids(ids = -1)
        private void onActivityClick() {
            // Passes the activity's name, its id as text and the number 6 as type, in that order.
            itemOwner.getFragment().startPage(BrandActivity.class, new Param("name", activityItem.getAct_name()), new Param("id", Integer.toString(activityItem.getAct_id())), new Param("type", 6));
        }
    }
}

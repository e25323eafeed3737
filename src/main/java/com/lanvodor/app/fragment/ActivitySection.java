/*
 * Renders a full-width feed cell that lays out the feed item's activity entries in rows of two.
 * Each tile shows a title and a thumbnail and opens BrandActivity when tapped. refresh(true)
 * rebuilds every row from scratch, inflating one ActivityRowHolder per pair through the owner's
 * fragment. refresh(false) and refreshContent only reload thumbnails into the rows that already
 * exist, and releaseView clears them. The image-only paths read row holders back from each child's
 * tag, so they depend on an earlier full rebuild having created one row per pair.
 */
package com.lanvodor.app.fragment;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.R;
import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Tagged;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.HomeFeed;
import com.lanvodor.app.msg.GetHomeGoodsRes;
import com.lanvodor.app.widgets.MyTextView;
import com.lanvodor.app.widgets.NetImageView;

import java.util.List;

/**
 * 首页大促活动单元
 */
@Controller(layout = R.layout.first_page_list_item_9)
public class ActivitySection extends ListItemHolder<HomeFeed.FeedItem> {

    @Bind(values = R.id.splitter)
    private View splitView;

    @Bind(values = R.id.list)
    private ViewGroup itemContainer;

    /**
     * Provides the fragment used to inflate rows and start pages; it is set once by the
     * constructor.
     */
    private FirstPageSection owner = null;

    /**
     * One inflated row; its two tile holders are attached to the item1 and item2 sub-views.
     */
    @Controller(layout = R.layout.first_page_list_item_9_row)
    public class ActivityRowHolder extends BaseItemHolder {
        @Tagged(values = R.id.item1)
        ActivityItemHolder leftItem = new ActivityItemHolder();

        @Tagged(values = R.id.item2)
        ActivityItemHolder rightItem = new ActivityItemHolder();
    }

    @Controller(layout = R.layout.first_page_list_item_9_child)
    public class ActivityItemHolder extends BaseItemHolder {
        @Bind(values = R.id.text)
        MyTextView titleView;

        @Bind(values = R.id.img)
        NetImageView image;

        /**
         * The entry this tile was filled with during the full refresh; the click handler reads it
         * to build the page parameters.
         */
        GetHomeGoodsRes.ActivityItem activityItem;

        /**
         * Passes the entry's name, its numeric id converted to a string, and the fixed type 6 to
         * BrandActivity.
         */
        @Ids(ids = -1)
        void onActivityClicked() {
            owner.getFragment().startPage(BrandActivity.class,
                    new Param("name", activityItem.getAct_name()),
                    new Param("id", Integer.toString(activityItem.getAct_id())),
                    new Param("type", 6));
        }
    }

    ActivitySection(FirstPageSection owner) {
        this.owner = owner;
    }

    @Override
    protected void prepareView() {
        // The cast assumes the cell sits in a StaggeredGridLayoutManager list; full span makes the
        // cell stretch across every column.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) getView().getLayoutParams();
        layoutParams.setFullSpan(true);
    }

    @Override
    protected void releaseView() {
        //释放图片
        int childCount = itemContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The code relies on each child's tag holding the ActivityRowHolder it was inflated
            // with.
            ActivityRowHolder itemHolder = (ActivityRowHolder) itemContainer.getChildAt(i).getTag();
            // Loading null into both tiles clears their images.
            itemHolder.leftItem.image.loadImage(null);
            itemHolder.rightItem.image.loadImage(null);
        }
    }

    private void refreshImages() {
        HomeFeed.FeedItem feedItem = data;
        List<GetHomeGoodsRes.ActivityItem> activityItems = feedItem.getActivityItems();

        // Integer division: five entries give two rows and the fifth is not shown, while a single
        // entry gives zero rows and nothing is loaded.
        final int rows = activityItems.size() / 2;
        if (rows != 0) {
            int pos = 0;
            for (int i = 0; i < rows; i++) {
                // Assumes row i was created by the last full refresh from the same number of
                // entries.
                ActivityRowHolder rowHolder = (ActivityRowHolder) itemContainer.getChildAt(i).getTag();

                //左边图片
                GetHomeGoodsRes.ActivityItem leftItem = activityItems.get(pos++);
                rowHolder.leftItem.image.loadImage(leftItem.getActivity_thumb_image());

                //右边
                GetHomeGoodsRes.ActivityItem rightItem = activityItems.get(pos++);
                rowHolder.rightItem.image.loadImage(rightItem.getActivity_thumb_image());
            }
        }
    }

    @Override
    protected void refreshContent() {
        refreshImages();
    }

    @Override
    protected void refresh(boolean changed) {
        if (changed) {
            // The first cell of the list hides its top splitter; every later cell shows it.
            int pos = getPosition();
            if (pos == 0) {
                splitView.setVisibility(View.GONE);
            } else {
                splitView.setVisibility(View.VISIBLE);
            }

            // Old rows are removed before rebuilding so repeated refreshes don't stack duplicate
            // rows.
            itemContainer.removeAllViews();

            HomeFeed.FeedItem feedItem = data;
            List<GetHomeGoodsRes.ActivityItem> activityItems = feedItem.getActivityItems();


            final int rows = activityItems.size() / 2;
            if (rows == 0) {
                // With fewer than two entries the whole cell collapses to zero height instead of
                // leaving an empty block.
                getView().getLayoutParams().height = 0;
            } else {
                getView().getLayoutParams().height = StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT;

                // pos is reused as the entry cursor and advances by two per row, so row i reads
                // entries 2i and 2i+1.
                pos = 0;
                for (int i = 0; i < rows; i++) {
                    ActivityRowHolder rowHolder = new ActivityRowHolder();
                    // The row is added to the container right after inflating, then its bound
                    // views are filled.
                    View child = owner.getFragment().inflateView(itemContainer, rowHolder);
                    itemContainer.addView(child);

                    //左边
                    GetHomeGoodsRes.ActivityItem leftItem = activityItems.get(pos++);
                    rowHolder.leftItem.activityItem = leftItem;
                    rowHolder.leftItem.titleView.setText(leftItem.getAct_name());
                    rowHolder.leftItem.image.loadImage(leftItem.getActivity_thumb_image());

                    //右边
                    GetHomeGoodsRes.ActivityItem rightItem = activityItems.get(pos++);
                    rowHolder.rightItem.activityItem = rightItem;
                    rowHolder.rightItem.titleView.setText(rightItem.getAct_name());
                    rowHolder.rightItem.image.loadImage(rightItem.getActivity_thumb_image());
                }
            }
        } else {
            // The data is unchanged, so the existing rows are kept and only their thumbnails are
            // reloaded.
            refreshImages();
        }
    }
}

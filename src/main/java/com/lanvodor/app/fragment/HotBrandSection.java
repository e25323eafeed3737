/*
 * Shows the feed item's hot-brand block in a full-width cell. The block has an optional large
 * activity image and a row of brand tiles, each sized to a quarter of the list width minus the
 * margins. A full refresh rebuilds the tiles, hides whichever part has no data, and collapses the
 * cell to zero height when both parts are hidden. Otherwise only images are reloaded into the
 * views that exist. releaseView clears every image, and tiles open BrandActivity with type 0 on
 * tap.
 */
package com.lanvodor.app.fragment;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.HomeFeed;
import com.lanvodor.app.msg.GetHomeGoodsRes;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.ViewUtils;
import com.lanvodor.app.widgets.NetImageView;

import java.util.List;

/**
 * 第一页的热销品牌特型单元
 */

@Controller(layout = R.layout.first_page_list_item_8)
public class HotBrandSection extends ListItemHolder<HomeFeed.FeedItem> {
    @Bind(values = R.id.splitter)
    private View splitView;

    @Bind(values = R.id.itemList)
    private ViewGroup itemContainer;

    @Bind(values = R.id.bigImg)
    private NetImageView bigImage;

    @Bind(values = R.id.bigImgBg)
    private View bigImageBg;

    @Bind(values = R.id.listBg)
    private View listBackground;

    /**
     * Provides the fragment for inflating tiles and starting pages, and the list view whose width
     * sizes the tiles.
     */
    private FirstPageSection owner = null;

    HotBrandSection(FirstPageSection owner) {
        this.owner = owner;
    }

    @Override
    protected void prepareView() {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) getView().getLayoutParams();
        layoutParams.setFullSpan(true);
    }

    @Override
    protected void releaseView() {
        // Loading null clears the large image, and the loop clears each tile logo the same way.
        bigImage.loadImage(null);

        int childCount = itemContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            HotBrandItemHolder itemHolder = (HotBrandItemHolder) itemContainer.getChildAt(i).getTag();
            itemHolder.logo.loadImage(null);
        }
    }

    private void refreshImages() {
        GetHomeGoodsRes.HotBrand hotBrand = data.getHotBrand();
        // Visibility records what the last full refresh found, so parts without data are not
        // reloaded.
        if (bigImageBg.getVisibility() == View.VISIBLE) {
            bigImage.loadImage(hotBrand.getBrand_activity_image());
        }
        if (listBackground.getVisibility() == View.VISIBLE) {
            int childCount = itemContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                HotBrandItemHolder itemHolder = (HotBrandItemHolder) itemContainer.getChildAt(i).getTag();
                itemHolder.logo.loadImage(itemHolder.brandItem.getBrand_logo());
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
            int pos = getPosition();
            if (pos == 0) {
                splitView.setVisibility(View.GONE);
            } else {
                splitView.setVisibility(View.VISIBLE);
            }

            GetHomeGoodsRes.HotBrand hotBrand = data.getHotBrand();
            String imgUrl = hotBrand.getBrand_activity_image();
            // An empty URL clears the image and hides its background block.
            if (TextUtils.isEmpty(imgUrl)) {
                bigImage.loadImage(null);
                bigImageBg.setVisibility(View.GONE);
            } else {
                bigImage.loadImage(imgUrl);
                bigImageBg.setVisibility(View.VISIBLE);
            }

            // Old tiles are removed so repeated rebuilds don't accumulate them.
            this.itemContainer.removeAllViews();
            // Example: a measured width of 1080 px with dpToPx(10) returning 30 gives (1080 - 60)
            // / 4 = 255 px per tile.
            int itemWidth = (owner.listView.getMeasuredWidth() - 2 * ViewUtils.dpToPx(10.0f)) / 4;

            List<GetHomeGoodsRes.HotBrandItem> brandItems = hotBrand.getHot_brand_list();
            if (EmptyUtils.isEmpty(brandItems)) {
                listBackground.setVisibility(View.GONE);
            } else {
                listBackground.setVisibility(View.VISIBLE);
                for (GetHomeGoodsRes.HotBrandItem brandItem : brandItems) {
                    HotBrandItemHolder itemHolder = new HotBrandItemHolder();
                    itemHolder.brandItem = brandItem;
                    View itemView = owner.getFragment().inflateView(itemContainer, itemHolder);
                    itemContainer.addView(itemView);
                    // Set after addView, because the container supplies default layout params when
                    // the view is added.
                    itemView.getLayoutParams().width = itemWidth;
                    String title = brandItem.getBrand_message();
                    // The brand message is preferred; an empty message falls back to the brand
                    // name.
                    if (TextUtils.isEmpty(title)) {
                        itemHolder.titleView.setText(brandItem.getBrand_name());
                    } else {
                        itemHolder.titleView.setText(title);
                    }

                    itemHolder.logo.loadImage(brandItem.getBrand_logo());
                }
            }

            // When both parts are empty the cell gets zero height, so no blank gap is left in the
            // list.
            if ((bigImageBg.getVisibility() == View.GONE) && (listBackground.getVisibility() == View.GONE)) {
                getView().getLayoutParams().height = 0;
            } else {
                getView().getLayoutParams().height = StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT;
            }
        } else {
            refreshImages();
        }
    }

    @Controller(layout = R.layout.first_page_list_item_8_child)
    public class HotBrandItemHolder extends BaseItemHolder {
        @Bind(values = R.id.img)
        NetImageView logo;

        @Bind(values = R.id.title)
        TextView titleView;

        /**
         * Set before inflating; the click handler and refreshImages read it.
         */
        GetHomeGoodsRes.HotBrandItem brandItem;

        @Ids(ids = -1)
        void onBrandClicked() {
            owner.getFragment().startPage(BrandActivity.class,
                    new Param("name", brandItem.getBrand_name()),
                    new Param("id", Integer.toString(brandItem.getBrand_id())),
                    new Param("imgUrl", brandItem.getBrand_logo()),
                    new Param("type", 0));
        }

    }

}

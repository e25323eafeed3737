/*
 * Shows the feed item's adverts at the top of a full-width cell. One advert appears as a single
 * static image; several appear in a paging Banner with a circle indicator. A button bar is kept
 * only when the owner is the fragment's first tab. Taps on an advert go through openAdvert, which
 * prefers a web URL and falls back to a brand page. A multi-advert banner is registered with the
 * owner once, marked by the view tag "added", and is stopped and unregistered in releaseView, so
 * adding and removing stay paired as the cell is reused.
 */
package com.lanvodor.app.fragment;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.lanvodor.app.R;
import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.activity.HotProductsActivity;
import com.lanvodor.app.activity.InviteActivity;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.activity.SignActivity;
import com.lanvodor.app.adapter.ItemProvider;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.HomeFeed;
import com.lanvodor.app.msg.GetHomeGoodsRes;
import com.lanvodor.app.widgets.Banner;
import com.lanvodor.app.widgets.NetImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

@Controller(layout = R.layout.first_page_list_item_6)
public class BannerSection extends ListItemHolder<HomeFeed.FeedItem> {
    @Bind(values = R.id.splitter)
    private View splitView;
    @Bind(values = R.id.banner)
    private Banner bannerView;
    @Bind(values = R.id.singleBanner)
    private NetImageView singleBannerView;
    @Bind(values = R.id.indicator)
    private CirclePageIndicator indicatorView;
    @Bind(values = R.id.btnBar)
    private View buttonBar;
    /**
     * Provides the fragment for starting pages and the owner's banner registration.
     */
    private FirstPageSection owner;

    private BannerSection(FirstPageSection owner) {
        this.owner = owner;
    }

    //点击广告banner
    @Ids(ids = R.id.advert)
    private void onAdvertClicked() {
        GetHomeGoodsRes.Advert ad = data.getAdverts().get(0);
        openAdvert(ad);
    }

    /**
     * A non-empty URL opens MLWebActivity. Otherwise, a non-null info id opens BrandActivity with
     * type 8 and the thumbnail as bigImgUrl. With neither, the tap does nothing.
     */
    private void openAdvert(GetHomeGoodsRes.Advert ad) {
        String url = ad.getAdvert_url();
        if (!TextUtils.isEmpty(url)) {
            owner.getFragment().startPage(MLWebActivity.class, new Param("mlUrl", url));
        } else {
            Integer brandId = ad.getAdvert_info_id();
            if (brandId != null) {
                owner.getFragment().startPage(BrandActivity.class,
                        new Param("id", Integer.toString(brandId)),
                        new Param("name", ad.getAdvert_name()),
                        new Param("type", 8),
                        new Param("bigImgUrl", ad.getAdvert_thumb_image()));
            }
        }
    }

    @Override
    protected void prepareView() {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) getView().getLayoutParams();
        layoutParams.setFullSpan(true);
        // Clearing the tag marks the banner as not yet registered with the owner, so refresh or
        // refreshContent will add it.
        bannerView.setTag(null);

        // A non-zero tab index for this owner hides the sign-in, new-arrivals, hot-products and
        // invite buttons.
        if (owner.getFragment().indexOfTab(owner) != 0) {
            //只有排在第一位才显示按钮
            buttonBar.setVisibility(View.GONE);
        }
    }


    @Override
    protected void refreshContent() {
        // Only the multi-advert layout makes the banner visible, so a single advert skips
        // restarting.
        if (bannerView.getVisibility() == View.VISIBLE) {
            bannerView.startDelayed();
            //如果没有加入管理则加入管理
            if (bannerView.getTag() == null) {
                owner.addBanner(bannerView);
                bannerView.setTag("added");
            }
        }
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
            HomeFeed.FeedItem feedItem = getItem();
            List<GetHomeGoodsRes.Advert> adverts = feedItem.getAdverts();

            // Exactly one advert uses the static image; any other count, including zero, takes the
            // banner path.
            if (adverts.size() == 1) {
                //只有一个广告
                singleBannerView.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.GONE);
                singleBannerView.loadImage(adverts.get(0).getAdvert_thumb_image());
            } else {
                //有多个广告
                bannerView.setVisibility(View.VISIBLE);
                singleBannerView.setVisibility(View.GONE);

                // The provider is stored on the feed item, so later rebinds of the same item reuse
                // it instead of building a new one.
                ItemProvider<GetHomeGoodsRes.Advert> pages = feedItem.getAdvertPages();
                if (pages == null) {
                    pages = new ItemProvider<>(adverts, AdvertItem.class, this);
                    feedItem.setAdvertPages(pages);
                }

                bannerView.setProvider(pages);
                bannerView.setIndicator(indicatorView);
                bannerView.startDelayed();

                // The tag guard keeps the same banner from being added to the owner twice.
                if (bannerView.getTag() == null) {
                    owner.addBanner(bannerView);
                    bannerView.setTag("added");
                }
            }
        }
    }

    @Override
    protected void releaseView() {
        bannerView.stop();
        //解除关联
        if (bannerView.getTag() != null) {
            owner.removeBanner(bannerView);
            bannerView.setTag(null);
        }
    }

    @Controller(layout = R.layout.banner_item)
    protected class AdvertItem extends ListItemHolder<GetHomeGoodsRes.Advert> {
        @Bind(values = R.id.img)
        NetImageView image;

        @Override
        protected void refresh(boolean changed) {
            image.displayImage(getItem().getAdvert_thumb_image());
        }

        @Ids(ids = -1)
        private void onItemClicked() {
            // data is this page's advert, so a page tap opens the same kind of target as the
            // single advert image.
            openAdvert(data);
        }
    }


    @Ids(ids = R.id.btnSignIn)
    private void openSignIn() {
        owner.getFragment().startPage(SignActivity.class);
    }

    @Ids(ids = R.id.btnNewArrivals)
    private void openNewArrivals() {
        // Opens BrandActivity with type 7 and a fixed title, and passes no id.
        owner.getFragment().startPage(BrandActivity.class,
                new Param("name", "今日上新"),
                new Param("type", 7));
    }

    @Ids(ids = R.id.btnHotProducts)
    private void openHotProducts() {
        owner.getFragment().startPage(HotProductsActivity.class);
    }

    @Ids(ids = R.id.btnInvite)
    private void openInvite(View view) {
        // Opens InviteActivity with type 1.
        owner.getFragment().startPage(InviteActivity.class,new Param("type",1));//呼出邀请朋友页面
    }

}

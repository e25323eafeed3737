/*
 * Shows the feed item's lowest-price goods in a full-width cell. One item appears in a static
 * card; several appear as pages of a Banner backed by an ItemProvider cached on the feed item.
 * BrandGoodsItem fills each card with name, price, a unit-price or savings flag, a stock badge, a
 * description and a mark image, and opens the goods page in MLWebActivity on tap. goodsCount, set
 * in refresh, is shared by every card to choose how its image loads. A one-shot automatic page
 * flip runs one second after binding when both the feed item's flag and the owner's flag allow it;
 * running the flip or releasing the view switches the flags off.
 */
package com.lanvodor.app.fragment;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.adapter.ItemProvider;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Tagged;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.HomeFeed;
import com.lanvodor.app.model.SoldOutBadge;
import com.lanvodor.app.msg.GetHomeGoodsRes;
import com.lanvodor.app.widgets.Banner;
import com.lanvodor.app.widgets.NetImageView;

import java.util.List;

@Controller(layout = R.layout.first_page_list_item_7)
public class GoodsSection extends ListItemHolder<HomeFeed.FeedItem> {
    @Bind(values = R.id.splitter)
    private View splitView;
    @Bind(values = R.id.banner)
    private Banner bannerView;
    @Bind(values = R.id.singleItem)
    private View singleItemView;

    private FirstPageSection owner = null;
    /**
     * Set from the list size on each full refresh, before any card is bound; bindGoods reads it.
     */
    private int goodsCount = 0;//商品数目

    /**
     * Card used for the single-goods case, attached to the singleItem view.
     */
    @Tagged(values = R.id.singleItem)
    private BrandGoodsItem singleGoods = new BrandGoodsItem();

    GoodsSection(FirstPageSection owner) {
        this.owner = owner;
    }

    @Override
    protected void prepareView() {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) getView().getLayoutParams();
        layoutParams.setFullSpan(true);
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
            GetHomeGoodsRes.LowestList brandItem = data.getLowest();
            List<GetHomeGoodsRes.BrandGoods> goodsList = brandItem.getGoods_list();
            goodsCount = goodsList.size();//统计商品数目
            // Exactly one item uses the static card; zero items or more than one take the banner
            // path.
            if (1 == goodsList.size()) {
                //只有一个商品
                singleItemView.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.GONE);
                singleGoods.bindGoods(goodsList.get(0));
            } else {
                //有多个商品
                singleItemView.setVisibility(View.GONE);
                bannerView.setVisibility(View.VISIBLE);
                // Created once and stored on the feed item, so later rebinds reuse the same
                // provider.
                ItemProvider<GetHomeGoodsRes.BrandGoods> provider = data.getBrandPages();
                if (provider == null) {
                    provider = new ItemProvider<>(goodsList, BrandGoodsItem.class, this);
                }
                data.setBrandPages(provider);

                bannerView.setProvider(provider);
                // Both the feed item's own flag and the owner's page-switch flag must allow the
                // flip.
                if (data.getEnabled()) {
                    if (owner.isPageSwitchEnabled()) {
                        //延迟一秒后自动翻到下一页
                        bannerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (data.getEnabled()) {
                                    data.setEnabled(false);
                                    owner.setPageSwitchEnabled(false);
                                    bannerView.scrollToNext();
                                }
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    @Override
    protected void releaseView() {
        // Turns off the feed item's flag, so a pending automatic flip does nothing.
        data.setEnabled(false);
    }

    @Controller(layout = R.layout.banner_item2)
    public class BrandGoodsItem extends ListItemHolder<GetHomeGoodsRes.BrandGoods> {
        @Bind(values = R.id.title)
        TextView titleView;
        @Bind(values = R.id.price)
        TextView priceView;
        @Bind(values = R.id.desc)
        TextView descView;
        @Bind(values = R.id.goodsImg)
        NetImageView imageView;
        @Bind(values = R.id.mep)
        TextView mepView;
        @Bind(values = R.id.flag)
        View flagView;
        @Bind(values = R.id.tag)
        NetImageView tagImage;
        @Bind(values = R.id.saleOut)
        TextView saleOutView;

        @Override
        protected void refresh(boolean changed) {
            bindGoods(getItem());
        }

        /**
         * Called both by banner pages through refresh and directly for the single card.
         */
        void bindGoods(GetHomeGoodsRes.BrandGoods goods) {
            titleView.setText(goods.getGoods_name());
            priceView.setText("¥" + goods.getTarget_promote_price());
            String unitPriceStr = goods.getTarget_unit_promote_price();
            String mostEconomicalPrice = goods.getMost_economical_price();
            // The unit price takes priority. Otherwise the savings are shown only if the trimmed
            // value parses to a non-zero number: "0.00" hides the flag, while " 5 " shows 省5元.
            if (!TextUtils.isEmpty(unitPriceStr)) {
                flagView.setVisibility(View.VISIBLE);
                mepView.setText("单件" + unitPriceStr + "元");
            } else if (!TextUtils.isEmpty(mostEconomicalPrice)) {
                mostEconomicalPrice = mostEconomicalPrice.trim();
                if (!TextUtils.isEmpty(mostEconomicalPrice) && Float.parseFloat(mostEconomicalPrice) != 0.0f) {
                    flagView.setVisibility(View.VISIBLE);
                    mepView.setText("省" + mostEconomicalPrice + "元");
                } else {
                    flagView.setVisibility(View.GONE);
                }
            } else {
                flagView.setVisibility(View.GONE);
            }
            SoldOutBadge.applyStockBadge(goods.getIs_on_sale(), goods.getIs_in_stock(), saleOutView);
            // Two or three goods use displayImage; exactly one goods, or four and more, use
            // loadImage. For example, goodsCount 3 takes the first branch, and 1 or 5 take the
            // second.
            if ((1 != goodsCount) && (goodsCount <= 3)) {
                imageView.displayImage(goods.getGoods_thumb());

            } else {
                imageView.loadImage(goods.getGoods_thumb());
            }
            String desc = goods.getWhole_network_flag();
            // An empty whole-network flag falls back to the fixed recommendation text.
            if (TextUtils.isEmpty(desc)) {
                descView.setText("荔赞推荐");
            } else {
                descView.setText(desc);
            }
            tagImage.loadImage(goods.getGoods_mark_url());
        }

        @Ids(ids = -1)
        void onGoodsClicked() {
            // getItem is the goods bound to this page by the provider.
            GetHomeGoodsRes.BrandGoods goods = getItem();
            owner.getFragment().startPage(MLWebActivity.class,
                    new Param("name", goods.getGoods_name()),
                    new Param("mlUrl", goods.getGoods_url()),
                    new Param("imgUrl", goods.getGoods_thumb()),
                    new Param("goodsId", goods.getGoods_id()));
        }

    }


    //点击商品
    @Ids(ids = R.id.singleItem)
    private void openFirstGoods() {
        HomeFeed.FeedItem item = getItem();
        GetHomeGoodsRes.LowestList brandItem = data.getLowest();
        // Uses the same parameters as a card tap, taken from the first goods in the list, which is
        // the one shown in the single card.
        GetHomeGoodsRes.BrandGoods goods = brandItem.getGoods_list().get(0);
        owner.getFragment().startPage(MLWebActivity.class,
                new Param("name", goods.getGoods_name()),
                new Param("mlUrl", goods.getGoods_url()),
                new Param("imgUrl", goods.getGoods_thumb()),
                new Param("goodsId", goods.getGoods_id()));
    }
}

/*
 * Binds one full-width home feed card that shows a promotion banner above a horizontal row of
 * goods, each child of the row driven by an inner GoodsHolder. refreshContent loads the banner and
 * the thumbnails. refresh(true) sizes the row to the goods list and fills names, prices, title and
 * name, while releaseView clears images and saves the row's scroll offset. The feed item carries
 * state across these calls: its columns value records the banner height, its flag holds the scroll
 * offset and its highlights cache the formatted goods names. A tap on the title or the name opens
 * the brand page, and a tap on a goods child opens that goods' web page.
 */
package com.lanvodor.app.fragment;

import android.graphics.Bitmap;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.GoodsNameFormat;
import com.lanvodor.app.model.HomeFeed;
import com.lanvodor.app.msg.GetHomeGoodsRes.BrandGoods;
import com.lanvodor.app.msg.GetHomeGoodsRes.LowestList;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.ViewUtils;
import com.lanvodor.app.widgets.NetImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so the holder itself can be posted to the scroll view, where run() restores
 * the saved offset.
 */
@Controller(layout = R.layout.first_page_list_item_5)
public class BannerHolder extends ListItemHolder<HomeFeed.FeedItem> implements Runnable {
    @Bind(values = R.id.banner)
    private NetImageView bannerImage;
    @Bind(values = R.id.bannerContent)
    private View bannerContentView;
    @Bind(values = R.id.bannerTitle)
    private TextView bannerTitleView;
    @Bind(values = R.id.bannerName)
    private TextView bannerNameView;
    @Bind(values = R.id.bannerNum)
    private TextView bannerNumView;
    @Bind(values = R.id.splitter)
    private View splitterView;
    @Bind(values = R.id.more)
    View moreView;
    @Bind(values = R.id.productList)
    private ViewGroup productListLayout;
    @Bind(values = R.id.goodsList)
    private HorizontalScrollView goodsScroll;

    /**
     * Supplies the fragment that inflates goods children and starts pages, for this holder and for
     * every GoodsHolder it creates.
     */
    private FirstPageSection itemOwner = null;

    public BannerHolder(FirstPageSection itemOwner) {
        this.itemOwner = itemOwner;
    }

    @Override
    protected void prepareView() {
        // The cast requires the card to sit in a StaggeredGridLayoutManager layout; full span
        // makes it cover every column instead of one.
        final StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) getView().getLayoutParams();
        params.setFullSpan(true);
    }

    @Override
    protected void releaseView() {
        // The scroll offset is saved in the item's flag before the view is reused; refresh(true)
        // restores it through run().
        data.setFlag(goodsScroll.getScrollX());
        // Loading null clears the banner, so a recycled view does not show the previous item's
        // image.
        bannerImage.loadImage(null);
        int size = productListLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            // The cast relies on every child's tag being the GoodsHolder it was inflated with in
            // refresh(true).
            GoodsHolder holder = (GoodsHolder) productListLayout.getChildAt(i).getTag();
            holder.imageView.loadImage(null);
        }
    }

    @Override
    protected void refreshContent() {
        final LowestList lowestList = data.getLowest();
        final String banner = lowestList.getBanner();
        if (!TextUtils.isEmpty(banner)) {
            // A negative columns value means no banner height is recorded yet. In that case the
            // image is cleared, set to 180dp, and a listener waits for the load before showing the
            // content row. Zero or more means the height is already known, so the else branch
            // shows the content row at once.
            if (data.getColumns() < 0) {
                bannerImage.loadImage(null);
                bannerImage.getLayoutParams().height = ViewUtils.dpToPx(180f);
                // The null check keeps a reused image view from collecting a second listener.
                if (bannerImage.getLoadedListener() == null) {
                    NetImageView.OnImageLoadedListener listener = new NetImageView.OnImageLoadedListener() {
                        @Override
                        public boolean onImageLoaded(String url, NetImageView image, Bitmap bitmap) {
                            final String bannerUrl = data.getLowest().getBanner();
                            // A load whose URL no longer equals the current item's banner, such as
                            // one left from an earlier item bound to this view, changes nothing.
                            if (!TextUtils.isEmpty(bannerUrl) && url.equals(bannerUrl)) {

                                final int bannerHeight = ViewUtils.dpToPx(180f);
                                data.setColumns(bannerHeight);
                                image.getLayoutParams().height = bannerHeight;
                                // The listener removes itself after the first matching load, and
                                // the recorded height sends later binds of this item to the else
                                // branch.
                                image.setLoadedListener(null);
                                image.requestLayout();


                                bannerContentView.setVisibility(View.VISIBLE);
                                data.setColumns(bannerHeight);
                            }
                            return false;
                        }
                    };
                    bannerImage.setLoadedListener(listener);
                }
            } else {
                bannerImage.getLayoutParams().height = ViewUtils.dpToPx(180f);
                bannerContentView.setVisibility(View.VISIBLE);
            }
            bannerImage.loadImage(banner);
        } else {
            // Without a banner the image collapses to zero height and columns becomes 0, so a
            // later bind with a banner skips the listener path.
            bannerImage.getLayoutParams().height = 0;
            data.setColumns(0);
            bannerContentView.setVisibility(View.GONE);
        }
        final List<BrandGoods> goodsList = lowestList.getGoods_list();
        // Thumbnails go only into children that already exist; goods beyond that get a child in
        // refresh(true).
        if (!EmptyUtils.isEmpty(goodsList)) {
            final int count = productListLayout.getChildCount();
            int index = 0;
            for (BrandGoods goods : goodsList) {
                if (index >= count) {
                    break;
                }
                GoodsHolder product = (GoodsHolder) productListLayout.getChildAt(index).getTag();
                product.imageView.loadImage(goods.getGoods_thumb());
                ++index;
            }
        }
    }

    @Override
    protected void refresh(boolean changed) {
        final List<BrandGoods> goodsList = data.getLowest().getGoods_list();
        if (changed) {
            // The splitter separates this card from the one above, so the card at position 0 hides
            // it.
            if (getPosition() == 0) {
                splitterView.setVisibility(View.GONE);
            } else {
                splitterView.setVisibility(View.VISIBLE);
            }

            if (EmptyUtils.isEmpty(goodsList)) {
                productListLayout.setVisibility(View.GONE);
            } else {
                productListLayout.setVisibility(View.VISIBLE);
                final int count = productListLayout.getChildCount();
                final int size = goodsList.size();
                // Example: 3 children and 5 goods inflate 2 new children. With 6 children and 4
                // goods, the children from index size - 1 on are hidden, and the fill loop below
                // makes visible again each child it uses.
                if (count < size) {
                    int newCount = size - count;
                    while (newCount > 0) {
                        View childView = itemOwner.getFragment().inflateView(productListLayout, new GoodsHolder());
                        productListLayout.addView(childView);
                        --newCount;
                    }
                } else if (count > size) {
                    int index = size - 1;
                    while (index < count) {
                        productListLayout.getChildAt(index).setVisibility(View.GONE);
                        ++index;
                    }
                }
                // Eight or more goods show the more link.
                if (size >= 8) {
                    moreView.setVisibility(View.VISIBLE);
                } else {
                    moreView.setVisibility(View.GONE);
                }

                List<SpannableString> highlights = data.getHighlights();
                // Names are formatted once per feed item and stored on it. Later binds read them
                // by index, so the list follows the goods order.
                if (highlights == null) {
                    highlights = new ArrayList<>(goodsList.size());
                    data.setHighlights(highlights);
                    for (BrandGoods goods : goodsList) {
                        SpannableString str = GoodsNameFormat.formatGoodsName(goods.getGoods_number_least(), goods.getGoods_unit(), goods.getGoods_name());
                        highlights.add(str);
                    }
                }

                // Starts at -1 because it is incremented before use, which gives 0 for the first
                // goods.
                int index = -1;
                for (BrandGoods product : goodsList) {
                    ++index;
                    final View childView = productListLayout.getChildAt(index);
                    final GoodsHolder goodsHolder = (GoodsHolder) childView.getTag();
                    if (childView.getVisibility() != View.VISIBLE) {
                        childView.setVisibility(View.VISIBLE);
                    }

                    goodsHolder.goods = product;
                    goodsHolder.nameView.setText(highlights.get(index));
                    String price = product.getTarget_promote_price();
                    goodsHolder.priceView.setText("¥" + price);

                    // no JD or market price is shown for these goods
                    String jdPrice = null;
                    if (TextUtils.isEmpty(jdPrice) || Double.valueOf(jdPrice) == 0d) {
                        goodsHolder.marketPriceView.setVisibility(View.GONE);
                        price = null;
                        if (!TextUtils.isEmpty(price) && Double.valueOf(price) !=0d) {
                            goodsHolder.discountPriceView.setVisibility(View.VISIBLE);
                            goodsHolder.discountPriceView.setText("¥" + price);
                        } else {
                            goodsHolder.discountPriceView.setVisibility(View.GONE);
                        }
                    } else {
                        goodsHolder.jdPriceView.setText("¥" + jdPrice);
                        goodsHolder.marketPriceView.setVisibility(View.VISIBLE);
                        goodsHolder.discountPriceView.setVisibility(View.GONE);
                    }

                    goodsHolder.imageView.loadImage(product.getGoods_thumb());
                }
                // restore the scroll position saved in releaseView()
                if (data.getFlag() != goodsScroll.getScrollX()) {
                    // Posting defers the scroll to the message queue, so it runs after the current
                    // binding pass instead of before the new children are laid out.
                    goodsScroll.post(this);
                }
            }
            final String activityTitle = data.getActivityTitle();
            if (!TextUtils.isEmpty(activityTitle)) {
                bannerTitleView.setText(activityTitle);
            } else {
                // The cast picks the CharSequence overload, and null leaves the title empty.
                bannerTitleView.setText((String) null);
            }
            bannerNameView.setText(data.getActivityName());
            bannerNumView.setText((String) null);
        } else if (!EmptyUtils.isEmpty(goodsList)) {
            final int count = productListLayout.getChildCount();
            int index = 0;
            for (BrandGoods goods : goodsList) {
                if (index >= count) {
                    break;
                }
                GoodsHolder product = (GoodsHolder) productListLayout.getChildAt(index).getTag();
                product.imageView.loadImage(goods.getGoods_thumb());
                ++index;
            }
        }
    }

    @Override
    public void run() {
        // Only the horizontal offset is restored; the vertical offset stays 0.
        goodsScroll.scrollTo(data.getFlag(), 0);
    }

    @Ids(ids = {R.id.bannerTitle, R.id.bannerName})
    void onBannerClick() {
        // Without an activity id there is no page to open, so the tap does nothing.
        final Integer activityId = data.getActivityId();
        if (activityId == null) {
            return;
        }
        // Passes the activity name, the title, the id as a string and type 6 to the brand page.
        itemOwner.getFragment().startPage(BrandActivity.class, new Param("bannerName", data.getActivityName()), new Param("name", data.getActivityTitle()), new Param("id", Integer.toString(activityId)), new Param("type", 6));
    }

    /**
     * One holder per child of the horizontal list. Its goods field is set in refresh(true), and
     * onGoodsClick relies on that.
     */
    @Controller(layout = R.layout.first_page_list_item_5_child)
    public class GoodsHolder
            extends BaseItemHolder {
        @Bind(values = R.id.goodsName)
        TextView nameView;
        @Bind(values = R.id.goodsPrice)
        TextView priceView;
        @Bind(values = R.id.goodsImg)
        NetImageView imageView;
        @Bind(values = R.id.saleOut)
        TextView saleOutView;
        @Bind(values = R.id.price)
        TextView discountPriceView;
        @Bind(values = R.id.marketPrice)
        View marketPriceView;
        @Bind(values = R.id.jdPrice)
        TextView jdPriceView;
        /**
         * Replaced on every refresh(true), so a reused child always refers to the goods it
         * currently shows.
         */
        BrandGoods goods = null;

        @Ids(ids = -1)
        private void onGoodsClick() {
            // Opens the web page with this child's goods name, link, thumbnail and id.
            itemOwner.getFragment().startPage(MLWebActivity.class, new Param("name", goods.getGoods_name()), new Param("mlUrl", goods.getGoods_url()),
                    new Param("imgUrl", goods.getGoods_thumb()), new Param("goodsId", goods.getGoods_id()));
        }
    }
}

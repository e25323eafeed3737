/*
 * Binds a single goods card of the home feed. It shows a formatted title, an optional tax tag, the
 * promotion price, at most one of three secondary price rows, origin text with a flag, and either
 * a stock badge or a recommendation icon. The formatted title is stored on the feed item after the
 * first bind and reused afterwards. Tapping the card opens the goods web page.
 */
package com.lanvodor.app.fragment;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.GoodsNameFormat;
import com.lanvodor.app.model.HomeFeed;
import com.lanvodor.app.model.SoldOutBadge;
import com.lanvodor.app.msg.GetHomeGoodsRes.Goods;
import com.lanvodor.app.widgets.NetImageView;

/**
 * Only the two images are loaded in refreshContent(); the title, tax row, prices and badges are set
 * in refresh(true).
 */
@Controller(layout = R.layout.first_page_list_item_2)
public class GoodsItemHolder extends ListItemHolder<HomeFeed.FeedItem> {
    @Bind(values = R.id.goodsName)
    private TextView goodsNameView;
    @Bind(values = R.id.recommand)
    private TextView recommendView;
    @Bind(values = R.id.goodsImg)
    private NetImageView goodsImage;
    @Bind(values = R.id.promotePrice)
    private TextView promotePriceView;
    @Bind(values = R.id.price)
    private TextView priceView;
    @Bind(values = R.id.marketPrice)
    private View marketPriceView;
    @Bind(values = R.id.jdPrice)
    private TextView jdPriceView;
    @Bind(values = R.id.countryFlag)
    private NetImageView countryFlagView;
    @Bind(values = R.id.recommandIcon)
    private NetImageView recommendIconView;
    @Bind(values = R.id.saleOut)
    private TextView saleOutView;
    @Bind(values = R.id.networkDesc)
    private TextView networkDescView;
    @Bind(values = R.id.tax)
    private TextView taxView;
    @Bind(values = R.id.taxTag)
    private View taxTagView;
    @Bind(values = R.id.single)
    private View singleView;
    @Bind(values = R.id.singlePrice)
    private TextView singlePriceView;

    /**
     * Supplies the fragment used to start the goods page on click.
     */
    private FirstPageSection itemOwner = null;

    GoodsItemHolder(FirstPageSection itemOwner) {
        this.itemOwner = itemOwner;
    }

    @Override
    protected void refreshContent() {
        final Goods goods = data.getGoods();
        goodsImage.loadImage(goods.getGoods_thumb());
        countryFlagView.loadImage(goods.getNetwork_area_url());
    }

    @Override
    protected void releaseView() {
        // Only the product image is reset here; the country flag keeps its last image until the
        // next refreshContent or refresh.
        goodsImage.loadImage(null);
    }

    @Override
    protected void refresh(boolean changed) {
        if (changed) {
            final Goods goods = data.getGoods();
            // The title is built only once per feed item and stored on it, so rebinding the same
            // item skips the formatting.
            SpannableString str = data.getTitle();
            if (str == null) {
                str = GoodsNameFormat.formatGoodsName(goods.getGoods_number_least(), goods.getGoods_unit(), goods.getGoods_name());
                data.setTitle(str);
            }
            goodsNameView.setText(str);
            String tax = goods.getTax_package_desc();
            // An empty tax description hides the whole tax tag rather than showing an empty text.
            if (TextUtils.isEmpty(tax)) {
                taxTagView.setVisibility(View.GONE);
            } else {
                taxTagView.setVisibility(View.VISIBLE);
                taxView.setText(tax);
            }
            goodsImage.loadImage(goods.getGoods_thumb());
            final int h = goodsImage.getMeasuredHeight();
            final int w = goodsImage.getMeasuredWidth();
            final String promotePrice = goods.getTarget_promote_price();
            promotePriceView.setText("¥" + promotePrice);
            String unitPromotePrice = goods.getTarget_unit_promote_price();
            // A unit promotion price takes precedence. The single-price row shows it followed by
            // 元, and both other price rows are hidden.
            if (!TextUtils.isEmpty(unitPromotePrice)) {
                singleView.setVisibility(View.VISIBLE);
                marketPriceView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
                singlePriceView.setText(unitPromotePrice + "元");
            } else {
                singleView.setVisibility(View.GONE);
                String jdPrice = goods.getJd_price();
                // A missing or zero jd price counts as absent, and Double.valueOf throws
                // NumberFormatException on a non-numeric string. Example: jd price "0.00" with
                // market price "129" hides the jd row and shows ¥129.
                if (TextUtils.isEmpty(jdPrice) || Double.valueOf(jdPrice) == 0d) {
                    marketPriceView.setVisibility(View.GONE);
                    String price = goods.getTarget_market_price();
                    if (!TextUtils.isEmpty(price) && Double.valueOf(price)!=0d) {
                        priceView.setVisibility(View.VISIBLE);
                        priceView.setText("¥" + price);
                    } else {
                        priceView.setVisibility(View.GONE);
                    }
                } else {
                    // A nonzero jd price shows the jd row and hides the plain market price.
                    jdPriceView.setText("¥" + jdPrice);
                    marketPriceView.setVisibility(View.VISIBLE);
                    priceView.setVisibility(View.GONE);
                }
            }
            networkDescView.setText(goods.getNetwork_desc());
            countryFlagView.loadImage(goods.getNetwork_area_url());
            // When applyStockBadge returns true, the recommendation icon is cleared; otherwise the
            // goods' recommend flag image is loaded.
            if (SoldOutBadge.applyStockBadge(goods.getIs_on_sale(), goods.getIs_in_stock(), saleOutView)) {
                recommendIconView.loadImage(null);
            } else {
                recommendIconView.loadImage(goods.getRecommend_flag_url());
            }
        }
    }

    @Ids(ids = -1)
    private void onGoodsClick() {
        Goods goods = data.getGoods();
        // Sends the goods name, link, thumbnail and id to the web page.
        itemOwner.getFragment().startPage(MLWebActivity.class, new Param("name", goods.getGoods_name()), new Param("mlUrl", goods.getGoods_url()),
                new Param("imgUrl", goods.getGoods_thumb()), new Param("goodsId", goods.getGoods_id()));
    }
}

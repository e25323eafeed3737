/*
 * Binds a brand card in which the first goods of the brand is shown large with its name, price and
 * image, and up to three more goods follow as small thumbnails. The brand info row appears only
 * when the brand has a name. refresh redraws the whole card from the item's goods, and releaseView
 * clears every image. Both click handlers read the tapped view's tag as an index into the same
 * brand goods list, then open either the brand page or one goods' web page.
 */
package com.lanvodor.app.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.HomeFeed;
import com.lanvodor.app.msg.GetHomeGoodsRes.BrandGoods;
import com.lanvodor.app.msg.GetHomeGoodsRes.Goods;
import com.lanvodor.app.widgets.NetImageView;

import java.util.List;

@Controller(layout = R.layout.first_page_list_item_3)
public class BrandItemHolder extends ListItemHolder<HomeFeed.FeedItem> {
    @Bind(values = R.id.goodsImg)
    private NetImageView goodsImage;
    @Bind(values = R.id.goodsName)
    private TextView goodsNameView;
    @Bind(values = R.id.price)
    private TextView priceView;
    @Bind(values = R.id.otherProduct)
    private View otherProductView;
    @Bind(values = R.id.brandName)
    private TextView brandNameView;
    @Bind(values = {R.id.product1, R.id.product2, R.id.product3})
    private NetImageView[] productImages;
    @Bind(values = {R.id.product1Item, R.id.product2Item, R.id.product3Item})
    private View[] productItemViews;
    @Bind(values = R.id.brandInfo)
    private View brandInfoView;
    /**
     * Supplies the fragment through which both click handlers start pages.
     */
    private FirstPageSection itemOwner = null;

    private BrandItemHolder(FirstPageSection itemOwner) {
        this.itemOwner = itemOwner;
    }

    @Override
    protected void releaseView() {
        goodsImage.loadImage(null);
        for (NetImageView img : productImages) {
            img.loadImage(null);
        }
    }


    @Override
    protected void refresh(boolean changed) {
        // refresh ignores changed and redraws the whole card on every call.
        final Goods goods = data.getGoods();

        final List<BrandGoods> brandGoodsList = goods.getBrand_goods();
        final int count = brandGoodsList.size();
        // The list must hold at least one goods, because the first is read without a check.
        final BrandGoods brandGoods = brandGoodsList.get(0);
        goodsNameView.setText(brandGoods.getGoods_name());
        String price = brandGoods.getTarget_promote_price();
        priceView.setText("¥" + price);
        if (TextUtils.isEmpty(goods.getBrand_name())) {
            brandInfoView.setVisibility(View.GONE);
        } else {
            brandInfoView.setVisibility(View.VISIBLE);
            brandNameView.setText(goods.getBrand_name());
        }

        goodsImage.loadImage(brandGoods.getGoods_thumb());
        if (count == 1) {
            otherProductView.setVisibility(View.GONE);
        } else if (count > 1) {
            otherProductView.setVisibility(View.VISIBLE);

            // the first goods is shown large, at most three others follow
            final int size = count > 4 ? 3 : count - 1;
            // All three slots are hidden first, so slots filled by an earlier bind do not stay
            // visible. INVISIBLE rather than GONE keeps their space in the row.
            for (int i = 0; i < productImages.length; i++) {
                productItemViews[i].setVisibility(View.INVISIBLE);
            }
            // Slot i - 1 shows goods i, because goods 0 is the large one.
            for (int i = 1; i <= size; i++) {
                final BrandGoods others = brandGoodsList.get(i);
                productItemViews[i - 1].setVisibility(View.VISIBLE);
                productImages[i - 1].loadImage(others.getGoods_thumb());
            }
        }
    }

    @Ids(ids = {R.id.goodsInfo, R.id.otherProduct, R.id.brandLayout, R.id.brandInfo})
    private void onBrandClick(View v) {
        final Goods goods = data.getGoods();

        String brandName = goods.getBrand_name();
        if (TextUtils.isEmpty(brandName)) {
            // Fallback name sent to the brand page when the brand has none.
            brandName = "品牌";
        }
        final int brandId = goods.getBrand_id();
        final String logoUrl = goods.getBrand_logo();
        // The tag must be a numeric string, since Integer.parseInt throws otherwise. The number
        // selects which brand goods is sent along.
        final int position = Integer.parseInt((String) v.getTag());
        final BrandGoods brandGoods = goods.getBrand_goods().get(position);
        // The selected goods travels to the brand page as JSON written by the shared Gson
        // instance, together with the brand name, id, logo and type 0.
        itemOwner.getFragment().startPage(BrandActivity.class, new Param("name", brandName), new Param("id", Integer.toString(brandId)),
                new Param("imgUrl", logoUrl), new Param("type", 0), new Param("goodsInfo", App.gson.toJson(brandGoods)));
    }

    @Ids(ids = {R.id.product1Item, R.id.product2Item, R.id.product3Item})
    private void onProductClick(View v) {
        // Same tag rule as onBrandClick: each product item's tag is its index in the brand goods
        // list.
        int position = Integer.parseInt((String) v.getTag());
        final Goods goods = data.getGoods();
        BrandGoods brandGoods = goods.getBrand_goods().get(position);
        itemOwner.getFragment().startPage(MLWebActivity.class, new Param("name", brandGoods.getGoods_name()), new Param("mlUrl", brandGoods.getGoods_url()),
                new Param("imgUrl", brandGoods.getGoods_thumb()), new Param("goodsId", brandGoods.getGoods_id()));
    }
}

/*
 * Shows the hot-sale goods ranking. onCreate sends a GetHotSaleGoodsListReq with the swipe layout
 * as its loading view. Each response builds a fresh adapter from the returned list, with a
 * GoodsTopHolder instance and a GoodsHolder factory. GoodsHolder fills each row with rank,
 * recommendation, name, image, origin and a price block whose layout depends on which prices are
 * present. Tapping a row opens the goods page in MLWebActivity.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.adapter.ReflectHolderFactory;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.GoodsNameFormat;
import com.lanvodor.app.model.SoldOutBadge;
import com.lanvodor.app.msg.GetHotSaleGoodsListReq;
import com.lanvodor.app.msg.GetHotSaleGoodsListRes;
import com.lanvodor.app.widgets.MyProgressBar;
import com.lanvodor.app.widgets.MySwipeRefreshLayout;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.TitleBar;

@Controller(layout = R.layout.activity_list)
public class HotProductsActivity extends BaseActivity {
    @Bind(values = R.id.listView)
    private RecyclerView listView;
    @Bind(values = R.id.titleBar)
    private TitleBar titleBar;
    @Bind(values = R.id.swipe, enabled = false)
    private MySwipeRefreshLayout swipeRefresh;
    @Bind(values = R.id.progress)
    private MyProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("热卖榜");

        GetHotSaleGoodsListReq msg = new GetHotSaleGoodsListReq();
        // swipeRefresh, not the progress bar, is passed to request as the view that shows loading.
        request(msg, swipeRefresh);
    }

    @Responses(responses = GetHotSaleGoodsListRes.class)
    private void onGoodsListLoaded(GetHotSaleGoodsListRes msg) {
        // A new adapter replaces any earlier one on every response; GoodsHolder is a non-static
        // inner class, so the factory is given this activity along with the class.
        MultiTypeAdapter adapter = MultiTypeAdapterFactory.create(msg.getData().getHot_sale_goods_list(),
                new GoodsTopHolder(), null,
                new ReflectHolderFactory(this, GoodsHolder.class));
        listView.setAdapter(adapter);
    }

    @Controller(layout = R.layout.hot_product_top_item)
    protected class GoodsTopHolder extends ListItemHolder<GetHotSaleGoodsListRes.GoodsInfo> {

    }

    @Controller(layout = R.layout.hot_product_item)
    public class GoodsHolder extends ListItemHolder<GetHotSaleGoodsListRes.GoodsInfo> {
        @Bind(values = R.id.goodsImg)
        NetImageView goodsImg;
        @Bind(values = R.id.pos)
        TextView posText;
        @Bind(values = R.id.recommand)
        TextView recommendText;
        @Bind(values = R.id.goodsName)
        TextView goodsName;
        @Bind(values = R.id.promotePrice)
        TextView promotePrice;
        @Bind(values = R.id.networkDesc)
        TextView networkDesc;
        @Bind(values = R.id.jdPrice)
        TextView jdPrice;

        @Bind(values = R.id.marketPrice)
        View marketPriceLine;

        @Bind(values = R.id.price)
        TextView marketPrice;
        @Bind(values = R.id.countryFlag)
        NetImageView countryFlag;

        @Bind(values = R.id.saleOut)
        TextView saleOutText;
        @Bind(values = R.id.single)
        private View singleView;
        @Bind(values = R.id.singlePrice)
        private TextView singlePrice;

        @Override
        protected void refresh(boolean isSelected) {
            // Rank is 1-based: position 0 shows 1.
            posText.setText(Integer.toString(getPosition() + 1));
            String recomStr = data.getRecomm_reason();
            // The recommendation line is set to GONE when the reason is null or empty, so rows
            // without one take no space.
            if (TextUtils.isEmpty(recomStr)) {
                recommendText.setVisibility(View.GONE);
            } else {
                recommendText.setVisibility(View.VISIBLE);
                recommendText.setText(recomStr);
            }
            goodsName.setText(GoodsNameFormat.formatGoodsName(data.getGoods_number_least(),
                    data.getGoods_unit(), data.getGoods_name()));
            goodsImg.loadImage(data.getGoods_thumb());
            networkDesc.setText(data.getNetwork_desc());
            countryFlag.loadImage(data.getNetwork_area_url());
            promotePrice.setText("\u00A5" + data.getTarget_promote_price());

            // A non-empty unit promo price takes priority: the single-price block shows it with 元
            // appended, and both marketPriceLine and marketPrice are hidden.
            String unitPrice = data.getTarget_unit_promote_price();
            if (!TextUtils.isEmpty(unitPrice)) {
                singleView.setVisibility(View.VISIBLE);
                marketPriceLine.setVisibility(View.GONE);
                marketPrice.setVisibility(View.GONE);

                singlePrice.setText(unitPrice + "元");
            } else {
                singleView.setVisibility(View.GONE);

                String price = data.getJd_price();
                // A jd price that is empty or parses to zero counts as absent; for example,
                // jd_price "0" with market price "59" hides marketPriceLine and shows ¥59.
                if (TextUtils.isEmpty(price) || Double.valueOf(price) == 0) {
                    marketPriceLine.setVisibility(View.GONE);

                    String oldPrice = data.getTarget_market_price();
                    if (TextUtils.isEmpty(oldPrice) || Double.valueOf(oldPrice) == 0) {
                        marketPrice.setVisibility(View.GONE);
                    } else {
                        marketPrice.setVisibility(View.VISIBLE);
                        marketPrice.setText("\u00A5" + oldPrice);
                    }
                } else {
                    // A nonzero jd price goes into jdPrice with marketPriceLine shown and
                    // marketPrice hidden, so at most one reference price view is visible in this
                    // branch.
                    jdPrice.setText("\u00A5" + price);

                    marketPriceLine.setVisibility(View.VISIBLE);

                    marketPrice.setVisibility(View.GONE);
                }
            }

            // Runs after every price branch, so the sold-out badge always reflects the sale and
            // stock flags.
            SoldOutBadge.applyStockBadge(data.getIs_on_sale(), data.getIs_in_stock(), saleOutText);
        }

        @Ids(ids = View.NO_ID)
        private void onItemClick() {
            // The goods name, goods URL, thumbnail and goods id go under the keys name, mlUrl,
            // imgUrl and goodsId.
            startActivityWith(MLWebActivity.class,
                    new Param("name", data.getGoods_name()),
                    new Param("mlUrl", data.getGoods_url()),
                    new Param("imgUrl", data.getGoods_thumb()),
                    new Param("goodsId", data.getGoods_id()));
        }
    }
}

/*
 * Fills a product list cell from one brand-info goods record. bindGoods first sets the promoted
 * price and thumbnail. It then picks one of three price displays: a per-unit price, a JD price
 * shown with the market-price view, or a plain market price that is hidden when it is empty or
 * zero. After that it formats the title with the minimum-pack prefix, lets SoldOutBadge set the
 * sale label and decide whether the recommend icon shows, and toggles the tax tag and network
 * line.
 */
package com.lanvodor.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.model.GoodsNameFormat;
import com.lanvodor.app.model.SoldOutBadge;
import com.lanvodor.app.msg.GetBrandInfoRes;
import com.lanvodor.app.widgets.NetImageView;

@Controller(layout = R.layout.product_item_child)
public class ProductItemChild extends BaseItemHolder {
    @Bind(values = R.id.text)
    private TextView titleText;

    @Bind(values = R.id.recommandIcon)
    private NetImageView recommendIcon;

    @Bind(values = R.id.img)
    private NetImageView imageView;

    @Bind(values = R.id.jdPrice)
    private TextView jdPriceText;

    @Bind(values = R.id.marketPrice)
    private View marketPriceView;

    @Bind(values = R.id.outPromotePrice)
    private TextView outPromotePriceText;

    @Bind(values = R.id.price)
    private TextView priceText;

    @Bind(values = R.id.saleOut)
    private TextView saleOutText;

    @Bind(values = R.id.single)
    private View singleView;

    @Bind(values = R.id.singlePrice)
    private TextView singlePriceText;

    @Bind(values = R.id.networkDesc)
    private TextView networkDescText;

    @Bind(values = R.id.countryFlag)
    private NetImageView countryFlagIcon;

    @Bind(values = R.id.tax)
    private TextView taxText;

    @Bind(values = R.id.taxTag)
    private View taxTagView;

    /**
     * The price branches hide or clear the views they don't use, so a holder bound again for
     * another record shows no price left over from the one before.
     */
    void bindGoods(GetBrandInfoRes.GoodsInfo goodsInfo) {
        outPromotePriceText.setText("¥" + goodsInfo.getTarget_promote_price());
        imageView.loadImage(goodsInfo.getGoods_thumb());

        String target_unit_promote_price = goodsInfo.getTarget_unit_promote_price();
        // A unit price takes precedence over all others. For example, "3.5" shows singleView with
        // "3.5元" and hides both the market-price view and priceText.
        if (!TextUtils.isEmpty(target_unit_promote_price)) {
            singleView.setVisibility(View.VISIBLE);
            marketPriceView.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            singlePriceText.setText(target_unit_promote_price + "元");
        } else {
            singleView.setVisibility(View.GONE);
            String jd_price = goodsInfo.getJd_price();
            // Double.valueOf throws NumberFormatException on non-numeric text, so the empty check
            // must come first to keep "" away from it. A value such as "0.00" counts as missing.
            if(TextUtils.isEmpty(jd_price) || Double.valueOf(jd_price)==0.0) {
                jdPriceText.setText("");
                marketPriceView.setVisibility(View.GONE);
                String target_market_price = goodsInfo.getTarget_market_price();
                // The market price follows the same rule: it shows as "¥" plus the text only when
                // the text is non-empty and parses to a non-zero value.
                if(TextUtils.isEmpty(target_market_price) || Double.valueOf(target_market_price)==0.0) {
                    priceText.setVisibility(View.GONE);
                    priceText.setText("");
                } else {
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText("¥" + target_market_price);
                }
            } else {
                // With a JD price, priceText is hidden and cleared, and marketPriceView is shown
                // instead.
                jdPriceText.setText("¥" + jd_price);
                marketPriceView.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.GONE);
                priceText.setText("");
            }
        }

        titleText.setText(GoodsNameFormat.formatGoodsName(goodsInfo.getGoods_number_least(),
                goodsInfo.getGoods_unit(), goodsInfo.getGoods_name()));

        // The helper writes saleOutText itself; its boolean result only decides whether the
        // recommend flag image is loaded or cleared with null.
        if (SoldOutBadge.applyStockBadge(goodsInfo.getIs_on_sale(), goodsInfo.getIs_in_stock(),
                saleOutText)) {
            recommendIcon.loadImage(null);
        } else {
            recommendIcon.loadImage(goodsInfo.getRecommend_flag_url());
        }

        String tax_package_desc = goodsInfo.getTax_package_desc();
        // The tax text is written only when the tag is shown; when the tag is hidden, the old text
        // stays but cannot be seen.
        if (TextUtils.isEmpty(tax_package_desc)) {
            taxTagView.setVisibility(View.GONE);
        } else {
            taxTagView.setVisibility(View.VISIBLE);
            taxText.setText(tax_package_desc);
        }

        networkDescText.setText(goodsInfo.getNetwork_desc());
        countryFlagIcon.loadImage(goodsInfo.getNetwork_area_url());
    }
}

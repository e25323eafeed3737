/*
 * Holds the views of one goods row in an order, plus the values needed to open its detail page.
 * The constructor stores the activity, the name and three further strings. openDetail starts
 * MLWebActivity through that activity, passing each stored value as a named Param.
 */
package com.lanvodor.app.activity;

import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.widgets.FlowLayout;
import com.lanvodor.app.widgets.NetImageView;

@Controller(layout = R.layout.order_item, enabled = false)
class OrderGoodsItem extends BaseItemHolder {
    @Bind(values = R.id.goodsName)
    TextView nameText;

    @Bind(values = R.id.fee)
    TextView feeText;

    @Bind(values = R.id.goodsAmount)
    TextView amountText;

    @Bind(values = R.id.goodsImg)
    NetImageView imageView;

    @Bind(values = R.id.attrList)
    FlowLayout attrList;

    /**
     * Set once in the constructor and never changed; only openDetail reads them.
     */
    private BaseActivity activity;
    private String goodsName;
    private String mlUrl;
    private String imgUrl;
    private String goodsId;

    OrderGoodsItem(BaseActivity activity, String goodsName, String mlUrl, String imgUrl,
                   String goodsId) {
        this.activity = activity;
        this.goodsName = goodsName;
        this.mlUrl = mlUrl;
        this.imgUrl = imgUrl;
        this.goodsId = goodsId;
    }

    @Ids(ids = -1)
    private void openDetail() {
        // The keys are literal strings, so any change here must match wherever MLWebActivity reads
        // them back.
        activity.startActivityWith(MLWebActivity.class, new Param("name", this.goodsName),
                new Param("mlUrl", this.mlUrl), new Param("imgUrl", this.imgUrl),
                new Param("goodsId", this.goodsId));
    }
}

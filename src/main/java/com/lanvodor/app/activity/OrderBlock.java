/*
 * Maps the views of one order block, inflated from the order_block layout, to fields through the
 * Bind annotation. The class has no methods; it only declares which view each field stands for.
 */
package com.lanvodor.app.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;

@Controller(layout = R.layout.order_block, enabled = false)
class OrderBlock extends BaseItemHolder {
    @Bind(values = R.id.orderSnItem)
    View orderSnItem;

    @Bind(values = R.id.supplier)
    TextView supplierText;

    @Bind(values = R.id.goodsAmount)
    TextView amountText;

    @Bind(values = R.id.goodsNum)
    TextView goodsNumText;

    /**
     * Typed as a LinearLayout, not a single view, so item rows can be added to it as children.
     */
    @Bind(values = R.id.orderItem)
    LinearLayout itemLayout;

    @Bind(values = R.id.goodsNum)
    TextView goodsNumText2;

    @Bind(values = R.id.createTime)
    TextView createTimeText;

    @Bind(values = R.id.orderSn)
    TextView orderSnText;

    /**
     * Labels are plain Views, so code can only toggle them, for example their visibility, not set
     * their text.
     */
    @Bind(values = R.id.payFeeLabel)
    View payFeeLabel;

    @Bind(values = R.id.payFee)
    TextView payFeeText;

    @Bind(values = R.id.payTimeLabel)
    View payTimeLabel;

    @Bind(values = R.id.payTime)
    TextView payTimeText;

    /**
     * A ViewGroup, so one child view can be added per message row.
     */
    @Bind(values = R.id.msgList)
    ViewGroup msgList;
}

/*
 * Shows one order message row (title, value, icon). notifyCallback forwards the message's three
 * values to an optional PopupMessageView.
 */
package com.lanvodor.app.activity;

import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.msg.OrderMsg;
import com.lanvodor.app.widgets.PopupMessageView;

@Controller(layout = R.layout.order_item2_child)
public class OrderMsgChild extends BaseItemHolder {
    /**
     * Must be set before notifyCallback runs while a callback is present, because that path reads
     * it without a null check.
     */
    public OrderMsg orderMsg;
    @Bind(values = R.id.title)
    public TextView titleView;

    @Bind(values = R.id.value)
    public TextView valueView;

    @Bind(values = R.id.icon)
    public View iconView;

    /**
     * Null by default, and in that case notifyCallback does nothing.
     */
    private PopupMessageView callback = null;

    public void setCallback(PopupMessageView callback) {
        this.callback = callback;
    }

    @Ids(ids = -1)
    private void notifyCallback() {
        if (callback != null) {
            // The values go in left, right, down order, matching showMessage's parameters.
            callback.showMessage(orderMsg.getLeft_msg_value(), orderMsg.getRight_msg_value(),
                    orderMsg.getDown_msg_value());
        }
    }
}

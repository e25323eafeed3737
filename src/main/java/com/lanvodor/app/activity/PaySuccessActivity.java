/*
 * Shows a finished payment (payment method, price and order number) from an optional PayResult
 * extra. The finish button can open the full order list (status "0") before closing this page, if
 * viewOrders allows it.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.data.PayType;

@Controller(layout = R.layout.activity_pay_succ)
public class PaySuccessActivity extends BaseActivity {
    public static final String EXTRA_RESULT = "result";

    @FieldInfo(name = EXTRA_RESULT, visible = false, nullable = true)
    private PayResult result;
    @Bind(values = R.id.payType)
    private TextView payTypeText;
    @Bind(values = R.id.price)
    private TextView priceText;
    @Bind(values = R.id.orderNo)
    private TextView orderNoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (result != null) {
            // Any other pay type leaves the method text as the layout set it.
            if (result.payType == PayType.ALIPAY) {
                payTypeText.setText(R.string.str_alipay);
            } else if (result.payType == PayType.WXPAY) {
                payTypeText.setText(R.string.str_wxpay);
            }
            priceText.setText("¥" + result.price);
            orderNoText.setText(result.orderNo);
        }
    }

    @Ids(ids = R.id.goCart)
    private void onFinishClick() {
        // With a null result, the button only closes the page.
        if (result != null && result.viewOrders) {
            startActivityWith(OrderListActivity.class, new Param(OrderListActivity.EXTRA_STATUS, "0"));
        }
        finish();
    }

    /**
     * Payment details passed under EXTRA_RESULT. viewOrders starts true, so the order list opens
     * unless a caller clears it.
     */
    public static class PayResult {
        int payType;
        String price;
        String orderNo;
        boolean viewOrders = true;
    }
}

/*
 * Shows one prize passed in as JSON under "data" and lets the user claim it with a delivery
 * address. On start, it loads the consignee list and preselects an address. Tapping the address
 * area opens AddressListActivity with request code 9, and the result replaces the selection. OK
 * sends an AcceptPrizeReq with the chosen address fields; on success the OK button is hidden, and
 * finish uses that to report the claimed prize back to the caller.
 */
package com.lanvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.AcceptPrizeReq;
import com.lanvodor.app.msg.AcceptPrizeRes;
import com.lanvodor.app.msg.ConsigneeInfo;
import com.lanvodor.app.msg.GetConsigneeListReq;
import com.lanvodor.app.msg.GetConsigneeListRes;
import com.lanvodor.app.msg.GetPrizeListRes;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.widgets.MyProgressBar;
import com.lanvodor.app.widgets.NetImageView;

import java.util.List;

@Controller(layout = R.layout.activity_prize,
        needsLogin = true)
public class PrizeActivity extends BaseActivity {
    /**
     * Both the incoming extra and the returned result use the same key, "data".
     */
    public static final String RESULT_PRIZE = "data";
    public static final String EXTRA_PRIZE = "data";

    @Bind(values = R.id.goodsImg)
    NetImageView goodsImage;
    @Bind(values = R.id.goodsName)
    TextView goodsNameText;
    @Bind(values = R.id.time)
    TextView timeText;
    @Bind(values = R.id.address)
    TextView addressText;
    @Bind(values = R.id.receiver)
    TextView receiverText;
    @Bind(values = R.id.idCardIcon)
    ImageView idCardIcon;

    @Bind(values = R.id.ok)
    View okButton;

    /**
     * Stays null until the consignee list or an address pick fills it. While it is null,
     * onAcceptClick shows a toast instead of sending.
     */
    ConsigneeInfo selectedConsignee = null;

    @Bind(values = R.id.progress)
    MyProgressBar progressBar;

    @FieldInfo(name = EXTRA_PRIZE, nullable = true)
    GetPrizeListRes.Prize prize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsNameText.setText(prize.getPrize_goods_name());
        goodsImage.loadImage(prize.getPrize_goods_image());
        timeText.setText(prize.getPrize_time());

        // The address list is requested once, when the page opens, to preselect an address.
        super.requestClass(GetConsigneeListReq.class, progressBar);
    }

    @Ids(ids = R.id.ok)
    private void onAcceptClick() {
        if (selectedConsignee == null) {
            showToast("请设置收货地址");
        } else {
            AcceptPrizeReq req = new AcceptPrizeReq();
            // Every address field is copied from the selected consignee, along with its
            // address_id.
            req.setPrizeinfoid(prize.getPrize_info_id());
            req.setAddressid(selectedConsignee.getAddress_id());
            req.setConsignee(selectedConsignee.getConsignee());
            req.setMobile(selectedConsignee.getMobile());
            req.setCountry(selectedConsignee.getCountry());
            req.setProvince(selectedConsignee.getProvince());
            req.setCity(selectedConsignee.getCity());
            req.setDistrict(selectedConsignee.getDistrict());
            req.setAddress(selectedConsignee.getAddress());
            this.request(req, progressBar);
        }
    }

    @Responses(responses = AcceptPrizeRes.class)
    private void onAcceptPrizeResponse(AcceptPrizeRes response) {
        showToast("奖品领取成功");
        okButton.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // A result is set only when prize_status is 0 and the OK button is hidden;
        // onAcceptPrizeResponse hides it after a successful claim. In every other case, the caller
        // gets no result data.
        if (prize.getPrize_status() == 0 && okButton.getVisibility() != View.VISIBLE) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_PRIZE, App.gson.toJson(prize));
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Ids(ids = R.id.addressContainer)
    private void chooseAddress() {
        if (selectedConsignee == null) {
            // When an address is already selected, it is passed as JSON under "consignee".
            // disableIdCard is 0 in both calls.
            startActivityForResultWith(AddressListActivity.class, 9, new Param("disableIdCard", 0));
        } else {
            startActivityForResultWith(AddressListActivity.class, 9,
                    new Param("consignee", App.gson.toJson(selectedConsignee)),
                    new Param("disableIdCard", 0));
        }
    }

    @Responses(responses = GetConsigneeListRes.class)
    private void onConsigneeListResponse(GetConsigneeListRes response) {
        List<ConsigneeInfo> consignee_list = response.getData().getConsignee_list();
        if (!EmptyUtils.isEmpty(consignee_list)) {
            // Takes the first entry whose is_default is non-zero, and otherwise the first entry.
            // For example, with A(0), B(1), C(1) the result is B, and with A(0), B(0) it is A. An
            // empty list leaves the selection unchanged.
            selectedConsignee = consignee_list.get(0);
            for (ConsigneeInfo info : consignee_list) {
                if (info.getIs_default() != 0) {
                    selectedConsignee = info;
                    break;
                }
            }
            receiverText.setText(selectedConsignee.getConsignee());
            addressText.setText(selectedConsignee.getAddress());
            // The ID icon appears only when both ID photos are present.
            if (TextUtils.isEmpty(selectedConsignee.getIdcardnegativephoto()) ||
                    TextUtils.isEmpty(selectedConsignee.getIdcardphoto())) {
                idCardIcon.setVisibility(View.GONE);
            } else {
                idCardIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @ActivityResult(requestCode = 9)
    private void onAddressChosen(Intent intent) {
        String consigneeJson = intent.getStringExtra("consigneeInfo");
        // Cleared first, so an empty or missing "consigneeInfo" leaves no address selected and
        // blanks the fields.
        selectedConsignee = null;
        if (!TextUtils.isEmpty(consigneeJson)) {
            selectedConsignee = App.gson.fromJson(consigneeJson, ConsigneeInfo.class);
            receiverText.setText(selectedConsignee.getConsignee());
            addressText.setText(selectedConsignee.getAddress());
            if (TextUtils.isEmpty(selectedConsignee.getIdcardnegativephoto()) ||
                    TextUtils.isEmpty(selectedConsignee.getIdcardphoto())) {
                idCardIcon.setVisibility(View.GONE);
            } else {
                idCardIcon.setVisibility(View.VISIBLE);
            }
        } else {
            receiverText.setText("");
            addressText.setText("");
            idCardIcon.setVisibility(View.GONE);
        }
    }
}

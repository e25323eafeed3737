/*
 * Lists the user's saved delivery addresses as rows built by hand inside a ViewGroup. Each row is
 * tagged with a ConsigneeViewHolder that carries its ConsigneeInfo. In pick mode a tapped row is
 * sent back to the caller as JSON. In manage mode rows show edit controls, a tap opens
 * AddressInfoActivity with request code 5, and the add button uses code 4. Server replies for the
 * list, delete and set-default requests arrive in the Responses-annotated handlers, which patch
 * rows in place by address id. All of this shares selectedConsignee and manageMode, and manageMode
 * must be non-null before any row is built.
 */
package com.lanvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.AddConsigneeRes;
import com.lanvodor.app.msg.ConsigneeInfo;
import com.lanvodor.app.msg.DelConsigneeReq;
import com.lanvodor.app.msg.DelConsigneeRes;
import com.lanvodor.app.msg.GetConsigneeListReq;
import com.lanvodor.app.msg.GetConsigneeListRes;
import com.lanvodor.app.msg.ModConsigneeRes;
import com.lanvodor.app.msg.SetDefaultConsigneeReq;
import com.lanvodor.app.msg.SetDefaultConsigneeRes;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.widgets.MyProgressBar;
import com.lanvodor.app.widgets.MyRadioButton;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.TitleBar;

import java.util.List;

@Controller(layout = R.layout.activity_address_list, needsLogin = true)
public class AddressListActivity extends BaseActivity {
    /**收货地址*/
    public static final String KEY_CONSIGNEE_INFO = "consigneeInfo";
    /**收货地址*/
    public static final String KEY_CONSIGNEE = "consignee";
    /**
     * Passed on to AddressInfoActivity both when adding an address and when editing one.
     */
    public static final String KEY_DISABLE_ID_CARD = "disableIdCard";
    /**管理收货地址*/
    public static final String KEY_MANAGE = "manage";

    @Bind(values = R.id.titleBar)
    private TitleBar titleBar;
    @Bind(values = R.id.progress)
    private MyProgressBar progressBar;
    @Bind(values = R.id.consigneeList)
    private ViewGroup consigneeList;

    /**
     * The address marked as current: its row shows checkItem, and it is sent back on back press.
     * After a list load it is replaced by the list's own instance, and it is cleared when that
     * address is deleted.
     */
    @FieldInfo(name = KEY_CONSIGNEE, visible = true, nullable = true)
    private ConsigneeInfo selectedConsignee;
    /**
     * May be null (nullable); onCreate turns null into false so the unboxing in row code and in
     * onEdit cannot fail.
     */
    @FieldInfo(name = KEY_MANAGE, nullable = true)
    private Boolean manageMode;
    @FieldInfo(name = KEY_DISABLE_ID_CARD, nullable = true)
    private Integer disableIdCard = null;

    @Override
    @Ids(ids = R.id.goback)
    public void onBackPressed() {
        // The result code is always RESULT_OK. The JSON extra is added only while an address is
        // still selected, so after the selected one is deleted the caller gets an intent with no
        // address.
        Intent resIntent = new Intent();
        if (selectedConsignee != null) {
            resIntent.putExtra(KEY_CONSIGNEE_INFO, App.gson.toJson(selectedConsignee));
        }
        setResult(RESULT_OK, resIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使用软件绘制
        contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Null becomes false here. In manage mode the right-hand title text is cleared; otherwise
        // the layout's own text stays.
        if (manageMode == null || !manageMode) {
            manageMode = false;
        } else {
            titleBar.setRightText(null);
        }
        // The list is loaded on every create; rows appear only when onGetConsigneeListResult runs.
        requestClass(GetConsigneeListReq.class, progressBar);
    }

    @Ids(ids = R.id.addConsignee)
    public void addConsignee(View v) {
        // Request code 4 is matched by onAddResult.
        startActivityForResultWith(AddressInfoActivity.class, 4, new Param(KEY_DISABLE_ID_CARD, disableIdCard));
    }

    @ActivityResult(requestCode = 4)
    private void onAddResult(Intent data) {
        // The editor's reply comes back under "newConsignee" as the JSON of a whole
        // AddConsigneeRes, not a bare ConsigneeInfo. The new row is appended at the end.
        String json = data.getStringExtra("newConsignee");
        AddConsigneeRes res = App.gson.fromJson(json, AddConsigneeRes.class);
        ConsigneeInfo newConsignee = res.getData().getConsignee_info();
        addConsigneeView(newConsignee);
    }

    @ActivityResult(requestCode = 5)
    private void onModifyResult(Intent data) {
        String json = data.getStringExtra("newConsignee");
        ModConsigneeRes res = App.gson.fromJson(json, ModConsigneeRes.class);
        ConsigneeInfo newConsignee = res.getData().getConsignee_info();
        // Rows are matched by address id; if no row has that id the reply is dropped.
        View cv = findConsigneeView(newConsignee.getAddress_id());
        if (cv != null) {
            ConsigneeViewHolder holder = (ConsigneeViewHolder) cv.getTag();
            // Fields are copied into the existing object rather than swapping it.
            // selectedConsignee points at this same instance after a list load, so it also sees
            // the edit and is what back press returns.
            ConsigneeInfo consignee = holder.consignee;
            consignee.setConsignee(newConsignee.getConsignee());
            consignee.setMobile(newConsignee.getMobile());
            consignee.setAddress(newConsignee.getAddress());
            consignee.setProvince(newConsignee.getProvince());
            consignee.setProvince_name(newConsignee.getProvince_name());
            consignee.setCity(newConsignee.getCity());
            consignee.setCity_name(newConsignee.getCity_name());
            consignee.setDistrict(newConsignee.getDistrict());
            consignee.setDistrict_name(newConsignee.getDistrict_name());
            consignee.setIs_default(newConsignee.getIs_default());
            consignee.setIdcardno(newConsignee.getIdcardno());
            consignee.setIdcardphoto(newConsignee.getIdcardphoto());
            consignee.setIdcardnegativephoto(newConsignee.getIdcardnegativephoto());
            // Only the texts and the card images are redrawn here; the default checkbox keeps its
            // current state even though is_default was copied.
            holder.consigneeName.setText(newConsignee.getConsignee());
            holder.phoneText.setText(newConsignee.getMobile());
            holder.addressText.setText(newConsignee.getAddress());
            bindCardImages(holder, newConsignee.getIdcardphoto(), newConsignee.getIdcardnegativephoto());
        }
    }

    private View findConsigneeView(Integer addressId) {
        // Linear scan over the rows that relies on every child carrying the holder tag set in
        // addConsigneeView. Returns the first row whose id equals addressId, or null.
        int n = consigneeList.getChildCount();
        for (int i = 0; i < n; i++) {
            View cv = consigneeList.getChildAt(i);
            ConsigneeViewHolder holder = (ConsigneeViewHolder) cv.getTag();
            if (holder.consignee.getAddress_id().equals(addressId)) {
                return cv;
            }
        }
        return null;
    }

    /**
     * Holds one row's views plus the ConsigneeInfo it shows. As an inner class it reads the
     * activity's manageMode, disableIdCard and progressBar directly.
     */
    @Controller(layout = R.layout.consignee_item)
    public class ConsigneeViewHolder extends BaseItemHolder {
        ConsigneeInfo consignee;

        @Bind(values = R.id.consignee)
        TextView consigneeName;
        @Bind(values = R.id.phoneNum)
        TextView phoneText;
        @Bind(values = R.id.addr)
        TextView addressText;
        @Bind(values = R.id.cardLabel)
        View cardLabel;
        @Bind(values = R.id.card1)
        NetImageView cardImage1;
        @Bind(values = R.id.card2)
        NetImageView cardImage2;
        @Bind(values = R.id.editView)
        View editView;
        @Bind(values = R.id.chkbox)
        MyRadioButton defaultCheckBox;
        @Bind(values = R.id.checkItem)
        View checkItem;

        ConsigneeViewHolder(ConsigneeInfo consignee) {
            this.consignee = consignee;
        }

        @Ids(ids = View.NO_ID)
        void onItemClick() {
            // Serialised before branching because both branches send the same JSON: to the editor
            // with code 5, or back to the caller as the picked result.
            String consigneeJson = App.gson.toJson(consignee);
            // manageMode is unboxed here, which is why onCreate never leaves it null.
            if (manageMode) {
                startActivityForResultWith(AddressInfoActivity.class, 5, new Param(KEY_CONSIGNEE, consigneeJson), new Param(KEY_DISABLE_ID_CARD, disableIdCard));
            } else {
                Intent resIntent = new Intent();
                resIntent.putExtra(KEY_CONSIGNEE_INFO, consigneeJson);
                setResult(RESULT_OK, resIntent);
                finish();
            }
        }

        @Ids(ids = R.id.deleteBtn)
        void onDeleteClick() {
            DelConsigneeReq req = new DelConsigneeReq();
            // The row stays until onDelConsigneeResult runs and finds it again by this id.
            req.setAddressid(consignee.getAddress_id());
            request(req, progressBar);
        }

        @Ids(ids = R.id.chkbox)
        void onSetDefaultClick(MyRadioButton checkBox) {
            // The tapped box is unchecked at once so it shows the server's state rather than the
            // tap; onSetDefaultResult checks it once the change is accepted.
            checkBox.setChecked(false);
            SetDefaultConsigneeReq req = new SetDefaultConsigneeReq();
            req.setIsdefaut(1);
            req.setAddressid(consignee.getAddress_id());
            request(req, progressBar);
        }
    }

    /**
     * Hides the progress bar first on every path. A null reply, or any code other than "200",
     * shows a toast and leaves the boxes unchanged; the toast uses the server message, or a fixed
     * text when that is empty.
     */
    @Responses(responses = SetDefaultConsigneeRes.class, async = true)
    private void onSetDefaultResult(SetDefaultConsigneeRes res, SetDefaultConsigneeReq req) {
        progressBar.hide();
        if (res == null) {
            showToast("修改默认收货地址失败");
            return;
        }
        String code = res.getCode();
        if (!"200".equals(code)) {
            String msg = res.getMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = "修改默认收货地址失败";
            }
            showToast(msg);
            return;
        }
        // On success exactly one box ends up checked. With rows 3, 7 and 9 and a request for 7,
        // row 7 is checked and rows 3 and 9 are cleared.
        int addressId = req.getAddressid();
        int n = consigneeList.getChildCount();
        for (int i = 0; i < n; i++) {
            View cv = consigneeList.getChildAt(i);
            ConsigneeViewHolder holder = (ConsigneeViewHolder) cv.getTag();
            if (holder.consignee.getAddress_id() == addressId) {
                holder.defaultCheckBox.setChecked(true);
            } else {
                holder.defaultCheckBox.setChecked(false);
            }
        }
    }

    @Responses(responses = GetConsigneeListRes.class)
    private void onGetConsigneeListResult(GetConsigneeListRes res) {
        // Clearing first keeps a reload from duplicating rows.
        consigneeList.removeAllViews();
        List<ConsigneeInfo> data = res.getData().getConsignee_list();
        if (!EmptyUtils.isEmpty(data)) {
            for (ConsigneeInfo consignee : data) {
                addConsigneeView(consignee);
                // The selection is swapped for the list's own object with the same id, so later
                // in-place edits from onModifyResult reach it. The row's checkItem was already
                // decided by id in addConsigneeView.
                if (selectedConsignee != null && selectedConsignee.getAddress_id().equals(consignee.getAddress_id())) {
                    selectedConsignee = consignee;
                }
            }
        }
    }

    private void addConsigneeView(ConsigneeInfo newConsignee) {
        ConsigneeViewHolder holder = new ConsigneeViewHolder(newConsignee);
        View cv = inflateView(consigneeList, holder);
        consigneeList.addView(cv);
        // findConsigneeView, onSetDefaultResult and onDelConsigneeResult all cast this tag back to
        // the holder, so every row must get one.
        cv.setTag(holder);
        holder.consigneeName.setText(newConsignee.getConsignee());
        holder.phoneText.setText(newConsignee.getMobile());
        holder.addressText.setText(newConsignee.getAddress());
        // Edit controls follow the current mode, so rows added later match the rows onEdit has
        // toggled.
        if (manageMode) {
            holder.editView.setVisibility(View.VISIBLE);
        } else {
            holder.editView.setVisibility(View.GONE);
        }
        // This only ever checks the box; a freshly inflated row starts from the layout's state, so
        // non-default rows are not cleared here.
        if (newConsignee.getIs_default() != 0) {
            holder.defaultCheckBox.setChecked(true);
        }
        // Hidden first, then shown only for the row whose id matches the selection.
        holder.checkItem.setVisibility(View.GONE);
        if (selectedConsignee != null && selectedConsignee.getAddress_id().equals(newConsignee.getAddress_id())) {
            holder.checkItem.setVisibility(View.VISIBLE);
        }
        bindCardImages(holder, newConsignee.getIdcardphoto(), newConsignee.getIdcardnegativephoto());
    }

    /**
     * The label shows if either photo URL is non-empty, and then both are passed to loadImage even
     * if one is empty. For example, front "a.jpg" with an empty back shows the label and loads
     * both. With both empty the label is hidden and the image views are left as they were.
     */
    private void bindCardImages(ConsigneeViewHolder holder, String image1, String image2) {
        boolean i1Empty = TextUtils.isEmpty(image1);
        boolean i2Empty = TextUtils.isEmpty(image2);
        if (!i1Empty || !i2Empty) {
            holder.cardLabel.setVisibility(View.VISIBLE);
            holder.cardImage1.loadImage(image1);
            holder.cardImage2.loadImage(image2);
        } else {
            holder.cardLabel.setVisibility(View.GONE);
        }
    }

    @Responses(responses = DelConsigneeRes.class)
    private void onDelConsigneeResult(DelConsigneeReq req, DelConsigneeRes res) {
        // Removes the row using the id from the request. If that address was the selection, the
        // selection is cleared so back press returns no address.
        Integer addressId = req.getAddressid();
        View cv = findConsigneeView(addressId);
        if (cv != null) {
            consigneeList.removeView(cv);
        }
        if (selectedConsignee != null && selectedConsignee.getAddress_id().equals(addressId)) {
            selectedConsignee = null;
        }
    }

    @Ids(ids = R.id.rightBtn)
    public void onEdit(View v) {
        // The right-hand text switches between "完成" and "编辑" to match the new mode.
        manageMode = !manageMode;
        int editVisibility;
        if (manageMode) {
            titleBar.setRightText("完成");
            editVisibility = View.VISIBLE;
        } else {
            titleBar.setRightText("编辑");
            editVisibility = View.GONE;
        }
        int n = consigneeList.getChildCount();
        for (int i = 0; i < n; i++) {
            View cv = consigneeList.getChildAt(i);
            // Each existing row's editView is found by id rather than through its holder. Rows
            // added later get the mode from addConsigneeView.
            View editView = cv.findViewById(R.id.editView);
            editView.setVisibility(editVisibility);
        }
    }
}

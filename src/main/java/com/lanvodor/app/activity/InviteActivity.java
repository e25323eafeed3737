/*
 * Shows invite or share-reward details, marked needsLogin, and lets the user share them.
 * inviteType, read from the type extra, picks the title and is sent in a GetInviteInfoReq. The
 * response stores its data, fills the image, text and invite code, and reveals the content panel,
 * which starts INVISIBLE. The share button does nothing until that data exists; then it creates
 * one ShareDialog and sets its content from the stored data.
 */
package com.lanvodor.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Marker;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.msg.GetInviteInfoReq;
import com.lanvodor.app.msg.GetInviteInfoRes;
import com.lanvodor.app.widgets.MyProgressBar;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.PropLayout;
import com.lanvodor.app.widgets.ShareDialog;
import com.lanvodor.app.widgets.TitleBar;

@Controller(layout = R.layout.activity_invite, needsLogin = true)
public class InviteActivity extends BaseActivity {
    public static final String EXTRA_TYPE = "type";
    @Bind(values = R.id.titleBar)
    private TitleBar titleBar;
    @Bind(values = R.id.info)
    private TextView infoText;
    @Bind(values = R.id.img)
    private NetImageView activityImage;
    @Bind(values = R.id.inviteCode)
    private TextView inviteCodeText;
    @Bind(values = R.id.imgProp)
    private PropLayout imgProp;
    @Bind(values = R.id.progress)
    private MyProgressBar progress;
    @Bind(values = R.id.content, visibility = View.INVISIBLE)
    private View contentPanel;

    @Bind(values = R.id.bigImgFrame, visibility = View.GONE)
    private View bigImgFrame;

    /**
     * Stays 0 when no type extra is given; 0 selects the invite-friends title and any other value
     * the share-reward title.
     */
    @FieldInfo(name = EXTRA_TYPE, visible = false)
    private Integer inviteType = 0;

    @Marker
    private ShareDialog shareDialog = null;
    private GetInviteInfoRes.Data inviteData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (inviteType == 0) {
            titleBar.setTitle("邀请好友");
        } else {
            titleBar.setTitle("分享有礼");
        }

        GetInviteInfoReq msg = new GetInviteInfoReq();
        msg.setInvitetype(inviteType);
        request(msg, progress);
    }

    @Ids(ids = R.id.shareBtn)
    private void onShareClick() {
        if (inviteData != null) {
            // The dialog is created on the first click with data and reused afterwards; its
            // content is set again on each click.
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this, (ViewGroup) contentView);
            }
            shareDialog.setShareContent(true, inviteData.getActivity_share_title(), inviteData
                    .getActivity_share_subtitle(), inviteData.getActivity_share_url(), inviteData
                    .getActivity_share_image());
        }
    }

    @Responses(responses = GetInviteInfoRes.class)
    private void onInviteInfoLoaded(GetInviteInfoReq req, GetInviteInfoRes msg) {
        inviteData = msg.getData();
        // The listener is set before loadImage so the first load is caught; the height-to-width
        // ratio sizes imgProp (a 600×300 bitmap gives 0.5), and the big image frame, hidden at
        // start, is shown.
        activityImage.setLoadedListener(new NetImageView.OnImageLoadedListener() {
            @Override
            public boolean onImageLoaded(String url, NetImageView view, Bitmap bitmap) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                imgProp.setProportion((float) h / w);

                bigImgFrame.setVisibility(View.VISIBLE);
                return false;
            }
        });
        activityImage.loadImage(inviteData.getActivity_image());
        infoText.setText(inviteData.getActivity_info());
        inviteCodeText.setText(inviteData.getInvite_code());

        // Revealed only after every field has been filled, so the panel never shows empty values.
        contentPanel.setVisibility(View.VISIBLE);
    }
}

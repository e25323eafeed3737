/*
 * Handles a tapped push notification. It reads the push payload, chooses a main tab or runs the
 * payload's page actions, and brings MainActivity to the front.
 */
package com.lanvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lanvodor.app.App;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.ActionList;
import com.lanvodor.app.msg.PushMsg;

/**
 * 这个Activity仅仅是为了处理推送消息如何启动界面
 */
public class PushActivity extends BaseActivity {

    /**
     * Maps a page name to a main tab index from 1 to 4. Any other name, including null, gives -1,
     * and the literal-first equals never throws on null.
     */
    public static int tabIndexOf(String activityName) {
        if ("firstPage".equals(activityName)) {
            return 1;
        } else if ("category".equals(activityName)) {
            return 2;
        }else if ("shopcart".equals(activityName)) {
            return 3;
        }else if ("me".equals(activityName)) {
            return 4;
        } else {
            return -1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle, a missing push payload or a payload that parses to null ends
        // the activity at once.
        if (bundle == null) {
            finish();
            return;
        }
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (extra == null) {
            finish();
            return;
        }
        PushMsg pushMsg = App.gson.fromJson(extra, PushMsg.class);
        if (pushMsg == null) {
            finish();
            return;
        }
        ActionList actionList = pushMsg.getPage_list();
        // Only a list of exactly one action changes App.selectedIndex; longer lists go to
        // startActions below.
        if (actionList != null && actionList.size() == 1) {
            App.selectedIndex = tabIndexOf(actionList.get(0).getActivity());
        }

        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity by clearing the
        // activities above it, instead of stacking a new one.
        Intent intent =new Intent(App.getAppContext(), MainActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Reads App.selectedIndex as it stands. It was set above only for a single-action list.
        if (-1 != App.selectedIndex) {
            finish();
            return;
        }

        // When startActions returns -2, LoginActivity opens with the action list as JSON under
        // "gobackActivity".
        if(-2==startActions(actionList) ){
            startActivityWith(LoginActivity.class, new Param("gobackActivity", App.gson.toJson(actionList)));
        }
        finish();
    }
}

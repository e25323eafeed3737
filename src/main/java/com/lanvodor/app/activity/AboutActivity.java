/*
 * Shows the about screen. On creation it fills the description from the bundled about.txt asset
 * and the version label from the package manager. Two click handlers open UserProtocolActivity
 * with a "type" parameter of 0 or 3.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.utils.FileUtils;

/**
 * 关于
 * 
 */
@Controller(layout = R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @Bind(values = R.id.desc)
    private TextView descView;
    @Bind(values = R.id.version)
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FileUtils.setTextFromAsset(descView, "about.txt");

        versionView.setText("版本号：" + getVersionName());
    }

    /**
     * Reads the versionName of this app's own package. On any exception the stack trace is printed
     * and the empty default is returned, so the label then shows only its prefix.
     */
    private String getVersionName() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(),
                    0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    @Ids(ids = R.id.about)
    private void onAboutClick() {
    	startActivityWith(UserProtocolActivity.class, 
    			new Param("type", 0));
    }
    
    @Ids(ids = R.id.privacy)
    private void onPrivacyPolicyClick() {
    	startActivityWith(UserProtocolActivity.class, 
    			new Param("type", 3));
    }
}

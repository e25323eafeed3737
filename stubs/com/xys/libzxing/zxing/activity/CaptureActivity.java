// Stand-in for the libzxing scanner (not available): the camera scan screen. There is no camera
// scanner here, so it is a plain screen that says so; leaving it (back) returns no result.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("扫描不可用");
        setContentView(text);
    }
}

// Stand-in for the LeCloud video SDK (not available): the video surface, here a plain view that
// draws nothing.
package com.lecloud.sdk.surfaceview.impl;

import android.content.Context;
import android.view.View;

import com.lecloud.sdk.surfaceview.ISurfaceView;

public class BaseSurfaceView extends View implements ISurfaceView {
    public BaseSurfaceView(Context context) {
        super(context);
    }

    public void setDisplayMode(int mode) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }
}

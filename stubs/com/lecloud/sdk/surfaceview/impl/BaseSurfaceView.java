// Stand-in for the LeCloud video SDK (not available): the video surface, here a plain view that
// draws nothing. It keeps the display mode and the video size it is told, and sizes itself to the
// video's aspect ratio inside its bounds when the mode is 1 (fit).
package com.lecloud.sdk.surfaceview.impl;

import android.content.Context;
import android.view.View;

import com.lecloud.sdk.surfaceview.ISurfaceView;

public class BaseSurfaceView extends View implements ISurfaceView {
    private int displayMode = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;

    public BaseSurfaceView(Context context) {
        super(context);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        requestLayout();
    }

    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(0, widthMeasureSpec);
        int h = getDefaultSize(0, heightMeasureSpec);
        if (displayMode == 1 && videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
            if ((long) videoWidth * h > (long) videoHeight * w) {
                h = (int) ((long) w * videoHeight / videoWidth);
            } else {
                w = (int) ((long) h * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(w, h);
    }
}

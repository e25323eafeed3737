/*
 * A single callback; the notifying view chooses which View it receives.
 */
package com.lanvodor.app.widgets;

import android.view.View;

/**
 * Told by MyRecyclerView and WebViewExt when a drag down asks to close the view that holds them.
 */
public interface OnCloseListener {
    void onClose(View view);
}

/*
 * Contract with one method, inject, which receives an Activity, a WebView, a Handler and a View in
 * a single call.
 */
package com.letv.ads.d;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

public interface WebViewInjector {
	public void inject(Activity activity, WebView webView, Handler handler, View view);
}

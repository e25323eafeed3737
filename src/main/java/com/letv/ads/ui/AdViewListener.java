/*
 * Contract for an ad view: callers register a dismiss handler and a click handler, pass an
 * AdElementMime to showAd, and report readiness or an AdErrorInfo failure.
 */
package com.letv.ads.ui;

import com.letv.ads.a.AdErrorInfo;
import com.letv.ads.bean.AdElementMime;

public interface AdViewListener {
	public static interface Dismissible {
		public void dismiss();
		public boolean canDismiss();
	}
	
	public static interface ClickListener {
		/**
		 * Receives the same AdElementMime type that showAd takes.
		 */
		public void onClick(AdElementMime adMime);
	}
	
	public void setDismissListener(Dismissible l);
	public void setClickListener(ClickListener l);
	public void showAd(AdElementMime adMime);
	public void notifyAdReady();
	public void onAdError(AdErrorInfo error);
}

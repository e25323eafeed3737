/*
 * Bridges page calls to native code and back. request runs on the WebView's bridge thread, numbers
 * the call and passes it, with the protocol, to the current JsProcessor; the processor answers now
 * or later through javascriptCallback, which builds a javascript: URL and loads it on the main
 * thread. A missing processor or an unknown method makes the page get RESPONSE_ERROR at once.
 * javascriptCallback has no @JavascriptInterface, so only native code can call it; the counter and
 * the processor are the state shared between the bridge and UI threads.
 */
package com.lanvodor.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanvodor.app.App;

/**
 * JS bridge of a WebView (after Wikia's Ponto). The page calls
 * {@code PontoProtocol.request(methodName, jsonParams, callbackId)}; the call goes to the
 * JsProcessor set on the bridge (BaseActivity dispatches it to its @ApiMethod methods). A result
 * comes back to the page as {@code Ponto.response(callbackId, type, result)}, type 0 for a
 * completed call and 1 for an error, result a string or null.
 */
public class Ponto {

	public static final int RESPONSE_ERROR = 1;

	private static final String TAG = "Ponto";
	private static final String JAVASCRIPT_INTERFACE = "PontoProtocol";

	public interface JsProcessor {
		/**
		 * @param name     the method name the page asked for
		 * @param json     its parameters as a JSON object, may be empty
		 * @param callback the page's callback id, may be null or "undefined"
		 * @param key      the sequence number of this request on the bridge
		 * @param protocol answers the page
		 */
		Object dispatchJsCall(String name, String json, String callback, int key, PontoProtocol protocol)
				throws NoSuchMethodException;
	}

	private final WebView webView;
	/**
	 * loadUrl must run on the UI thread, but answers may be produced on the bridge thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PontoProtocol protocol = new PontoProtocol();
	/**
	 * volatile because setJsProcessor may run on the UI thread while request reads the field on
	 * the bridge thread.
	 */
	private volatile JsProcessor processor = null;
	/**
	 * Guarded by Ponto.this; the first request gets key 1.
	 */
	private int requestCount = 0;

	public Ponto(WebView webView) {
		this.webView = webView;
		webView.getSettings().setJavaScriptEnabled(true);
		// The page sees protocol as window.PontoProtocol; on API 17 and later only its
		// @JavascriptInterface method, request, can be called from the page.
		webView.addJavascriptInterface(protocol, JAVASCRIPT_INTERFACE);
	}

	public void setJsProcessor(JsProcessor processor) {
		this.processor = processor;
	}

	public class PontoProtocol {

		/**
		 * Called by the page, on the WebView's JS bridge thread.
		 */
		@JavascriptInterface
		public void request(String methodName, String params, String callbackId) {
			int key;
			synchronized (Ponto.this) {
				key = ++requestCount;
			}
			// The field is read once, so a processor swapped in mid-call is never half used.
			JsProcessor p = processor;
			if (p == null) {
				Log.w(TAG, "no processor for " + methodName);
				// Answering with an error keeps the page's callback from waiting forever.
				javascriptCallback(callbackId, RESPONSE_ERROR, null);
				return;
			}
			try {
				// The return value is not used; the processor answers through the protocol
				// argument itself, now or later.
				p.dispatchJsCall(methodName, params, callbackId, key, this);
			} catch (NoSuchMethodException e) {
				Log.w(TAG, e.getMessage());
				// The exception message becomes the result text.
				javascriptCallback(callbackId, RESPONSE_ERROR, e.getMessage());
			}
		}

		/**
		 * Answers the page's callback on the UI thread. A null or "undefined" callback id is not
		 * answered.
		 */
		public void javascriptCallback(String callbackId, int type, String params) {
			// A page that passes undefined for the callback id arrives here as that text and gets
			// no answer.
			if (callbackId == null || callbackId.equalsIgnoreCase("undefined")) {
				return;
			}
			// Gson turns both strings into quoted, escaped JS literals and null into null:
			// callback "cb1", type 1 and params null give javascript:Ponto.response("cb1", 1,
			// null).
			final String script = "javascript:Ponto.response(" + App.gson.toJson(callbackId) + ", " + type
					+ ", " + App.gson.toJson(params) + ")";
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(script);
				}
			});
		}
	}
}

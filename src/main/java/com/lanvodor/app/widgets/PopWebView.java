/*
 * Wraps an inflated WebView in a LinearLayout popup that animates in and out and reports page
 * loads to one PageLoadListener. Construction inflates the layout, binds the fields and creates
 * the Ponto bridge around the web view, and the WebView clients are installed only outside edit
 * mode. The client callbacks read loadNotify at call time, so a listener set after construction
 * still receives them. hide clears the page with an empty document before the hide animation runs.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.utils.Ponto;
import com.lanvodor.app.utils.ViewUtils;

/**
 * PopWebview
 */
public class PopWebView extends LinearLayout {

    @Bind(values = R.id.webView)
    private WebView webView;

    @IntRes(value = R.anim.pop_show)
    private Animation showAnim;

    @IntRes(value = R.anim.pop_hide)
    private Animation hideAnim;

    /**
     * Null until setLoadNotify is called; both client callbacks check for null, so passing null
     * silences them.
     */
    private PageLoadListener loadNotify = null;

    public PopWebView(Context context) {
        super(context);
        initView(context, null);
    }

    public PopWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PopWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        //TODO if necessary, parse attributes
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pop_web_view, this, true);

        // webView must be assigned by this point, since the Ponto constructor and the settings
        // below use it.
        ViewUtils.injectViews(this, this);

        jsBridge = new Ponto(webView);
        // The bridge above is created even in the layout editor; only the WebView settings and
        // clients are skipped there.
        if (!isInEditMode()) {
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadNotify == null) return;
                    // Only URLs starting with http in any letter case, https included, count as
                    // loaded, so content such as the empty document that hide loads through
                    // loadData does not report a load.
                    if (url.substring(0, 4).equalsIgnoreCase("http")) {
                        loadNotify.onPageLoaded();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    if (loadNotify != null) {
                        loadNotify.onLoadError();
                    }
                }
            });
        }
    }

    public void setLoadNotify(PageLoadListener notify) {
        loadNotify = notify;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Ids(ids = R.id.layout_backBtn)
    private void onBackClick() {
        hide();
    }

    public void show() {
        startAnimation(showAnim);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // 清空页面内容
        webView.loadData("<html></html>", "text/html", "UTF-8");
        // The view becomes INVISIBLE, not GONE, so it keeps its space in the layout and isOpen
        // returns false.
        startAnimation(hideAnim);
        setVisibility(INVISIBLE);
    }

    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public interface PageLoadListener {
        void onPageLoaded();

        void onLoadError();
    }

    private Ponto jsBridge;

    public void setJsProcessor(Ponto.JsProcessor processor) {
        jsBridge.setJsProcessor(processor);
    }
}

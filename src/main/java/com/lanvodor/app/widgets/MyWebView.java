/*
 * Wraps a web view in a FrameLayout inflated from a layout that also holds a progress bar and an
 * error panel, with fields bound by annotation injection. The chrome client shows page alerts and
 * confirms in a ConfirmDialog unless setFinish(true) was called, and drives the progress bar's
 * clip level. The view client keeps every navigation inside the view and, on a load error, blanks
 * the page and shows the error panel. The url field is shared by loadUrl, the retry button and
 * reload. Between them, the methods switch between page, error panel and blank content.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.utils.Ponto;
import com.lanvodor.app.utils.ViewUtils;

/**
 * 加载网页视图
 */
public class MyWebView extends FrameLayout {

    @Bind(values = R.id.inner_webView)
    private WebViewExt webView;
    @Bind(values = R.id.progress)
    private View progressView;
    @Bind(values = R.id.errInfo)
    private View errorView;

    /**
     * The last address given to loadUrl, or null when that was empty. The retry button and reload
     * load it again.
     */
    private String url = null;
    /**
     * Once true, JavaScript alerts and confirms are cancelled instead of shown.
     */
    private boolean finished = false;
    /**
     * The dialog currently on screen. It is cleared when a button is clicked or when dismissDialog
     * runs.
     */
    private ConfirmDialog dialog = null;

    public Ponto getPonto() {
        return ponto;
    }

    private Ponto ponto;

    public MyWebView(Context context) {
        super(context);
        init(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public String getUrl() {
        return url;
    }

    public void setFinish(boolean value) {
        finished = value;
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor nothing is inflated or bound, and all view fields stay null.
        if (this.isInEditMode()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.my_webview, this, true);

        // Binds the annotated fields from the inflated layout. It must run before webView is used
        // below.
        ViewUtils.injectViews(this, this);

        // 无边缘阴影效果
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        ponto = new Ponto(webView);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Once finished is set, no dialog is shown and the alert is cancelled, so the page's
                // script goes on. Returning true in both cases keeps the WebView from opening its
                // own dialog.
                if (!finished) {
                    dialog = new ConfirmDialog(getContext(), R.string.str_hint, R.string.str_ok, message,
                            new ConfirmDialog.ClickCallback() {
                                @Override
                                public boolean onButtonClick(ConfirmDialog dialog, int id) {
                                    // The page's script resumes only after the button is clicked.
                                    result.confirm();
                                    MyWebView.this.dialog = null;
                                    return true;
                                }
                            });
                    dialog.show();
                } else {
                    result.cancel();
                }

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                if (!finished) {
                    dialog = new ConfirmDialog(getContext(), R.string.str_hint,
                            R.string.str_ok, R.string.str_cancel, message,
                            new ConfirmDialog.ClickCallback() {
                                @Override
                                public boolean onButtonClick(ConfirmDialog dialog, int id) {
                                    // Only the OK button confirms. Any other button id cancels the
                                    // script's confirm.
                                    if (id == R.id.idOk) {
                                        result.confirm();
                                    } else {
                                        result.cancel();
                                    }

                                    MyWebView.this.dialog = null;
                                    return true;
                                }
                            });
                    dialog.show();
                } else {
                    result.cancel();
                }

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.setVisibility(VISIBLE);
                // 进度条
                ClipDrawable d = (ClipDrawable) progressView.getBackground();
                // ClipDrawable levels run from 0 to 10000, so progress 45 gives level 4500 and
                // shows 45% of the bar.
                d.setLevel(newProgress * 100);

                // The bar is hidden with a delay so a full bar stays visible briefly.
                if (newProgress == 100) {
                    hideProgress();
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                if (isHardwareAccelerated()) {
                }
            }
        });

        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        boolean canScale = false;
        boolean useHardward = webView.isHardwareAccelerated();

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyWebView);
            useHardward = ta.getBoolean(R.styleable.MyWebView_refreshable, false);
            // Controls the built-in zoom controls set below.
            canScale = ta.getBoolean(R.styleable.MyWebView_zoomControls, false);

            ta.recycle();
        }

        // 缩放按钮
        WebSettings s = webView.getSettings();
        // Mixed-content mode only exists from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        s.setBuiltInZoomControls(canScale);
        s.setPluginState(WebSettings.PluginState.ON);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this web view instead of being passed to another
                // app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // The error panel replaces the page, and the progress bar is hidden because the
                // load will not reach 100.
                clearContent();

                webView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(VISIBLE);

                hideProgress();
            }
        });
    }

    public void loadData(String data, String mimeType) {
        webView.loadData(data, mimeType, "utf-8");
    }

    public void loadUrl(String url) {
        this.url = url;
        // An empty or null address clears url and shows a blank page. In either case the error
        // panel is hidden and the web view shown again.
        if (TextUtils.isEmpty(url)) {
            this.url = null;
            clearContent();

        } else {
            webView.loadUrl(url);
        }

        errorView.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.VISIBLE);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Ids(ids = R.id.btnRetry)
    private void onRetry() {
        // Goes through loadUrl so the error panel is hidden and the web view shown again.
        loadUrl(url);
    }

    public void reload() {
        // Unlike loadUrl, this does not touch the error panel or the web view's visibility.
        webView.loadUrl(url);
    }

    public void setJsProcessor(Ponto.JsProcessor processor) {
        ponto.setJsProcessor(processor);
    }

    /**
     * Returns true only when there was history to go back to.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    public void setRefreshable(boolean value) {

    }

    public void clearContent() {
        // Loading a minimal document replaces whatever page was shown.
        webView.loadData("<html></html>", "text/html", "UTF-8");
    }

    private void hideProgress() {
        // Hides the bar 500 ms after the call, so a new load's progress in that window is hidden
        // when it fires.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(INVISIBLE);
            }
        }, 500);
    }

    public void disableJavaScript() {
        webView.getSettings().setJavaScriptEnabled(false);
    }

    public void setDragDownCloseListener(OnCloseListener listener) {
        // The listener is handed to the inner WebViewExt.
        webView.setListener(listener);
    }
}

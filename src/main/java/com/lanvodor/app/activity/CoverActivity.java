/*
 * Shows a one-time cover screen before MainActivity, with an advert image if the cached
 * "start_advert.json" holds one that is active now, and then counts down from five seconds. When
 * an advert is picked, the main view stays hidden until the image-loaded listener or a 500 ms
 * fallback reveals it. Whichever of the two runs first clears pendingAdvert, so only one of them
 * acts. Either path, or the layout listener registered when there is no advert, calls
 * onGlobalLayout, which starts the 200 ms tick handler once. Ticks update the seconds label and
 * switch to MainActivity at zero; tapping the label skips, and tapping the image opens the advert
 * URL stored in its tag.
 */
package com.lanvodor.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.GetWideScreenAdvertRes;
import com.lanvodor.app.msg.GetWideScreenAdvertRes.Advert;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.utils.WeakHandler;
import com.lanvodor.app.widgets.NetImageView;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

@Controller(layout = R.layout.activity_cover)
public class CoverActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        WeakHandler.WeakHandlerCallback<CoverActivity> {

    @Bind(values = R.id.mainView)
    private View mainView;

    @Bind(values = R.id.bigImg)
    private NetImageView bigImage;

    @Bind(values = R.id.time)
    private TextView timeText;

    private static final int TICK_INTERVAL_MS = 200;
    /**
     * The countdown ends after 5000 / 200 = 25 ticks.
     */
    private static final int COUNTDOWN_MS = 5000;

    private WeakHandler handler;

    private int elapsedMs = 0;
    /**
     * Guards onGlobalLayout, which runs on every layout pass while registered, so only one handler
     * and tick chain is ever created.
     */
    private boolean firstLayout = true;

    /**
     * Non-null only while the advert image is still loading; both reveal paths test and clear it
     * to decide which of them acts.
     */
    private Advert pendingAdvert = null;

    /**
     * Left empty so the back key does nothing while the cover is shown.
     */
    @Override
    public void onBackPressed() {
    }

    // Returns the first advert with an image whose display window contains the current time.
    private Advert pickAdvert(GetWideScreenAdvertRes res) {
        if (res != null) {
            List<Advert> adverts = res.getData().getAdvert_list();
            if (!EmptyUtils.isEmpty(adverts)) {
                // Converts milliseconds to epoch seconds, the unit the window bounds are compared
                // in. The start is inclusive and the end exclusive: with now 1000, a window of
                // 900..1000 is skipped.
                long nowSeconds = new Date().getTime() / 1000;
                for (Advert item : adverts) {
                    if (!TextUtils.isEmpty(item.getWide_screen_image())
                            && item.getStart_time() != null
                            && item.getEnd_time() != null
                            && nowSeconds >= item.getStart_time()
                            && nowSeconds < item.getEnd_time()) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App.showCover is a one-shot flag. The first creation clears it and shows the cover; any
        // later creation goes straight to MainActivity.
        if (App.showCover) {
            App.showCover = false;

            // Shows "5" before the first tick.
            timeText.setText(Integer.toString(COUNTDOWN_MS / 1000));
            Log.e("cover", "0");
            GetWideScreenAdvertRes res = FileUtils.loadObject(
                    GetWideScreenAdvertRes.class, "start_advert.json");
            if (res != null) {
                Advert advert = pickAdvert(res);
                if (advert != null) {
                    this.pendingAdvert = advert;
                    // Hides the content until the image arrives or the fallback fires.
                    mainView.setVisibility(View.INVISIBLE);
                    bigImage.setLoadedListener(new NetImageView.OnImageLoadedListener() {

                        @Override
                        public boolean onImageLoaded(String url, NetImageView imageView, Bitmap bitmap) {
                            if (pendingAdvert != null) {
                                Log.e("cover", "1");
                                bigImage.setImageBitmap(bitmap);
                                // Stores the click-through URL. onImageClick reads it, so the
                                // image is only clickable when it loaded in time.
                                bigImage.setTag(pendingAdvert.getAdvert_url());
                                mainView.setVisibility(View.VISIBLE);
                                // The layout listener is not registered on this path, so the
                                // countdown is started directly.
                                onGlobalLayout();
                                pendingAdvert = null;
                            }
                            return true;
                        }
                    });
                    bigImage.loadImage(advert.getWide_screen_image());
                    // Fallback: if the image has not loaded within 500 ms, show the cover without
                    // it and start the countdown. A later load then does nothing, because
                    // pendingAdvert is already null.
                    mainView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (pendingAdvert != null) {
                                Log.e("cover", "2");
                                pendingAdvert = null;
                                bigImage.setVisibility(View.INVISIBLE);
                                mainView.setVisibility(View.VISIBLE);
                                onGlobalLayout();
                            }
                        }
                    }, 500);
                } else {
                    Log.e("cover", "3");
                    bigImage.setVisibility(View.INVISIBLE);
                }
            }
            // True when there is no cache file, no advert matched, or the image has already
            // loaded. The countdown then starts on the next layout pass.
            if (pendingAdvert == null) {
                Log.e("cover", "4");
                mainView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        } else {
            Log.e("cover", "5");
            startActivityWith(MainActivity.class);
            finish();
        }
    }

    @Override
    public void onMessage(Message msg, CoverActivity ref) {
        // Example: after 4 ticks elapsed is 800, so remain is 4200 and the label shows 4200 / 1000
        // + 1 = 5. At elapsed 4200, remain is 800 and it shows 1. At 5000, remain is 0, so it
        // still shows 1 and navigation happens.
        elapsedMs += TICK_INTERVAL_MS;
        int remain = COUNTDOWN_MS - elapsedMs;
        int sec;
        if (remain <= 0) {
            sec = 1;
        } else {
            sec = remain / 1000 + 1;
        }
        timeText.setText(Integer.toString(sec));
        if (remain <= 0 && !isFinishing()) {
            startActivityWith(MainActivity.class);
            finish();
        } else {
            // Each tick schedules the next, so the chain runs until the countdown ends or
            // onSkipClick removes it.
            handler.sendEmptyMessageDelayed(0, TICK_INTERVAL_MS);
        }
    }

    @Ids(ids = R.id.time)
    private void onSkipClick() {
        // Drops the pending tick so onMessage cannot start MainActivity a second time after this
        // one.
        handler.removeMessages(0);
        startActivityWith(MainActivity.class);
        finish();
    }

    @Override
    public void onGlobalLayout() {
        Log.e("cover", "6");
        if (firstLayout) {
            Log.e("cover", "7");
            firstLayout = false;

            handler = new WeakHandler<CoverActivity>(this, this);
            handler.sendEmptyMessageDelayed(0, TICK_INTERVAL_MS);
        }
    }

    @Ids(ids = R.id.bigImg)
    private void onImageClick() {
        String url = (String) bigImage.getTag();
        if (!TextUtils.isEmpty(url)) {
            // MainActivity is started first, so the web page opens on top of it and going back
            // from the page lands in MainActivity.
            startActivityWith(MainActivity.class);
            startActivityWith(MLWebActivity.class, new Param("mlUrl", url));
            finish();
        }
    }
}

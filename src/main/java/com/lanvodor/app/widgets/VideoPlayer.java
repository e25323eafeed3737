/*
 * The player is built with a uuid, and setVuid adds the vuid and registers this view for SDK state
 * events. play() then either loads a data source from both ids or resumes the one already loaded.
 * State events arrive through onStateResult and handleState, which update the completed flag,
 * inform the PlayerListener, resize the surface and tune caching. The notStarted, completed and
 * detached flags are the shared state: they decide whether play() reloads or resumes, and whether
 * the self-posting poll in run() goes on.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.vod.VodVideoView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps the VOD view with a play, pause and stop API and a 100 ms progress poll that reports
 * through PlayerListener.
 */
public class VideoPlayer extends VodVideoView implements
        VideoViewListener, Runnable {
    public static interface PlayerListener {
        void onProgress(int progress);

        void onPlayStart();
        
        void onPlayComplete();
    }

    /**
     * Both ids go into every data-source bundle; uuid is fixed at construction and vuid comes from
     * setVuid.
     */
    private String uuid;
    private String vuid;
    /**
     * The last position read by the poll; set back to 0 on completion when a listener is present.
     */
    private long position = 0;
    /**
     * Set by stop() and cleared by the first play(); unlike completed, EVENT_PLAY_PREPARED does
     * not touch it.
     */
    private boolean notStarted = true;
    private boolean detached = false;
    private boolean completed = false;

    private PlayerListener listener;
    private ISurfaceView surfaceView;

    public void setListener(PlayerListener l) {
        listener = l;
    }

    public VideoPlayer(Context context, String uuid) {
        super(context);
        this.uuid = uuid;
    }

    @Override
    protected void setVideoView(ISurfaceView videoView) {
        super.setVideoView(videoView);
        // Kept so handleState can resize the picture when the video size changes.
        this.surfaceView = videoView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setVuid(String vuid) {
        this.vuid = vuid;
        // State events reach handleState only after this registration, so call it before play().
        setVideoViewListener(this);
    }

    /**
     * A fresh bundle is built on each call, so setDataSource always reloads from the stored ids;
     * the keys and fixed values are passed as they stand.
     */
    private void startPlayback() {
        Bundle bundle = new Bundle();
        bundle.putInt("playMode", 10000);
        bundle.putString("uuid", uuid);
        bundle.putString("vuid", vuid);
        bundle.putString("pu", "0");
        setDataSource(bundle);
    }

    /**
     * The first play, or a play after the video ended, loads the data source again. Otherwise
     * the existing player resumes. Each call posts a poll that then reschedules itself.
     */
    public void play() {
        if (notStarted) {
            notStarted = false;
            startPlayback();
        } else if (completed) {
            startPlayback();
        } else {
            // Resumes the parent view's player without reloading.
            player.start();
        }
        postDelayed(this, 100);
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        // Makes the next play() reload the data source instead of resuming.
        notStarted = true;
        player.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // detached only decides whether run() keeps polling; playback is neither paused nor
        // stopped here.
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    public void run() {
        // Returning without reposting ends the poll. Reattaching alone does not restart it; only
        // play() does.
        if (detached)
            return;
        postDelayed(this, 100);
        // While not playing, nothing is reported, but the poll still reschedules itself.
        if (listener != null && isPlaying()) {
            position = getCurrentPosition();
            float pos = position;
            float dur = getDuration();
            // Example: 30000 of 120000 gives 25. A zero duration gives Infinity or NaN, which cast
            // to Integer.MAX_VALUE or 0.
            float percent = (pos / dur) * 100;
            listener.onProgress((int) percent);
        }
    }

    @Override
    public void onStateResult(int event, Bundle bundle) {
        handleState(event, bundle);
    }

    @Override
    public String onGetVideoRateList(LinkedHashMap<String, String> vtypes) {
        // Returns the key of the first entry, in insertion order, whose label matches. Returns an
        // empty string when none does.
        String vtype = "";
        Iterator<Map.Entry<String, String>> it;

        it = vtypes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getValue().equals("高清")) {
                vtype = entry.getKey();
                break;
            }
        }
        return vtype;
    }

    private void handleState(int state, Bundle bundle) {
        switch (state) {
        // Clearing completed here makes later play() calls resume instead of reloading; the
        // inherited onStart() runs before the listener hears of it.
        case EVENT_PLAY_PREPARED:
            completed = false;
            onStart();
            if (listener != null) listener.onPlayStart();
            break;

        // instanceof is false for null, so no resize happens until a surface has been set; the
        // display mode is set again on every size event.
        case 210:
            // the bundle carries the new video size
            if (surfaceView != null && surfaceView instanceof BaseSurfaceView) {
                BaseSurfaceView baseSurfaceView = (BaseSurfaceView) surfaceView;
                baseSurfaceView.setDisplayMode(1);
                int width = bundle.getInt("width");
                int height = bundle.getInt("height");
                baseSurfaceView.onVideoSizeChanged(width, height);
            }
            break;
        case EVENT_PLAY_COMPLETION:
            // Makes the next play() reload the source instead of resuming.
            completed = true;
            // Without a listener, completed is still set, but position is left as it was.
            if (listener != null) {
                position = 0;
                listener.onPlayComplete();
            }
            break;
        case 8003:
            // The bundle's usehls flag picks one of the two cache profiles below; a missing key
            // reads as false.
            setActionLiveParameter(bundle.getBoolean("usehls"));
            break;
        default:
            break;
        }
    }

    /**
     * 设置实时流的动态码率参数.
     */
    private void setActionLiveParameter(boolean usehls) {
        // HLS gets larger cache sizes and a longer maximum delay than the other stream type.
        if (usehls) {
            // hls
            setCacheWatermark(1000, 100);
            setMaxDelayTime(50000);
            setCachePreSize(1000);
            setCacheMaxSize(40000);
        } else {
            setCacheWatermark(500, 100);
            setMaxDelayTime(1000);
            setCachePreSize(200);
            setCacheMaxSize(10000);
        }
    }

}

// Stand-in for the LeCloud video SDK (not available): the on-demand video view. A plain view that
// decodes nothing and shows no picture. setDataSource puts a surface in and reports the player
// "prepared" (event 208) to the listener; onStart starts the player. The player keeps its
// play/pause state; with nothing decoded the position and duration stay 0 and the
// end of the video (completion, event 202) comes only from completePlayback().
package com.lecloud.sdk.videoview.vod;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;
import com.lecloud.sdk.videoview.VideoViewListener;

public class VodVideoView extends FrameLayout {
    /** Event: the data source is ready to play. */
    protected static final int EVENT_PLAY_PREPARED = 208;
    /** Event: the video played to its end. */
    protected static final int EVENT_PLAY_COMPLETION = 202;

    /** The player state behind the view. */
    public static class Player {
        private boolean playing = false;
        private boolean prepared = false;

        public void start() {
            if (prepared) {
                playing = true;
            }
        }

        public void pause() {
            playing = false;
        }

        public void stop() {
            playing = false;
            prepared = false;
        }

        public boolean isPlaying() {
            return playing;
        }

        public long getCurrentPosition() {
            return 0;
        }

        public long getDuration() {
            return 0;
        }

        /**
         * An empty body in this stub; a real on-demand video view moves playback to the given
         * point.
         */
        public void seekTo(long ms) {
        }
    }

    protected final Player player = new Player();
    private VideoViewListener listener;
    private ISurfaceView surfaceView;
    private Bundle dataSource;

    public VodVideoView(Context context) {
        super(context);
    }

    protected void setVideoView(ISurfaceView videoView) {
        surfaceView = videoView;
        if (videoView instanceof View) {
            addView((View) videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        }
    }

    public void setVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    /** Loads a source (uuid, vuid, ...) and reports it prepared on the main thread. */
    public void setDataSource(Bundle bundle) {
        player.stop();
        dataSource = bundle;
        if (surfaceView == null) {
            setVideoView(new BaseSurfaceView(getContext()));
        }
        final Bundle source = bundle;
        post(new Runnable() {
            @Override
            public void run() {
                if (dataSource != source) {
                    return;
                }
                player.prepared = true;
                if (listener != null) {
                    listener.onStateResult(EVENT_PLAY_PREPARED, new Bundle());
                }
            }
        });
    }

    /**
     * Plays the source to its end: the player stops there and reports the completion (event 202).
     * Nothing is decoded, so nothing ends by itself; a test's own call stands for the end.
     */
    public void completePlayback() {
        player.playing = false;
        if (listener != null) {
            listener.onStateResult(EVENT_PLAY_COMPLETION, new Bundle());
        }
    }

    /** Starts playing a prepared source. */
    public void onStart() {
        player.start();
    }

    public void onResume() {
    }

    public void onPause() {
        player.pause();
    }

    public void onDestroy() {
        player.stop();
        dataSource = null;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void seekTo(long ms) {
        player.seekTo(ms);
    }

    public void setCacheWatermark(int high, int low) {
    }

    public void setMaxDelayTime(int ms) {
    }

    public void setCachePreSize(int size) {
    }

    public void setCacheMaxSize(int size) {
    }
}

// Stand-in for the YouTube player API (a Google service that can't be had here): an empty view whose player only keeps the state the app sets.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** The player's state, readable by tests. */
    public static class StandInPlayer implements YouTubePlayer {
        public String videoId;
        public boolean loaded;
        public boolean playing;
        public boolean fullscreen;
        public int controlFlags;
        public PlayerStyle style;
        public boolean released;
        private OnFullscreenListener fullscreenListener;

        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        public void addFullscreenControlFlag(int flag) {
            controlFlags |= flag;
        }

        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        public int getFullscreenControlFlags() {
            return controlFlags;
        }

        public void setFullscreenControlFlags(int flags) {
            controlFlags = flags;
        }

        /**
         * Only records the id: unlike the real player, nothing is fetched or shown, and playing
         * stays false until play() is called.
         */
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            loaded = false;
            playing = false;
        }

        public void loadVideo(String videoId) {
            this.videoId = videoId;
            loaded = true;
            playing = true;
        }

        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        public void pause() {
            playing = false;
        }

        public void play() {
            playing = true;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void release() {
            released = true;
        }
    }

    private StandInPlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reports success later on the main thread, as the real player does. */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored and the listener always gets success with wasRestored
        // false, whereas the real service can report onInitializationFailure.
        final StandInPlayer p = new StandInPlayer();
        player = p;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, p, false);
            }
        });
    }

    public StandInPlayer getStandInPlayer() {
        return player;
    }
}

/*
 * Plays one YouTube video, given by the "videoId" extra, above or beside an optional WebView text
 * page given by "textPageUrl". It rearranges the screen as the fullscreen state and the
 * orientation change. onCreate reads the extras, sizes the text page, starts player initialization
 * and lays out the views once. When initialization succeeds, the player is stored and configured
 * and the video is cued. doLayout is the one place that sets view visibility, sizes and layout
 * direction. onFullscreen and onConfigurationChanged rerun it from the shared isFullScreen flag.
 */
package eu.meldarex.materainvisibile;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import eu.meldarex.materainvisibile.helpers.ScreenHelper;
import eu.meldarex.materainvisibile.tracking.TrackedActivity;

public class VideoActivityEx extends YouTubeFailureRecoveryActivity
        implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlaybackEventListener {

    /**
     * Sensor portrait lets the screen turn between normal and upside-down portrait, but it exists
     * only from API 9, so older devices get fixed portrait.
     */
    private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    private LinearLayout baseLayout;
    private YouTubePlayerView playerView;
    private YouTubePlayer player;
    private WebView webView;
	private TextView tvTitle;

    /**
     * Written only by onFullscreen and read by doLayout; it starts false, so the first layout is
     * the windowed one.
     */
    Boolean isFullScreen = false;
    String videoId;
    String textPageUrl;
    LinearLayout topBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videolayout);
        
        DialogsHelper.InitBarButtons(this);

        baseLayout = (LinearLayout) findViewById(R.id.videoMainLayout);
        topBar = (LinearLayout) findViewById(R.id.videoTopBar);
        playerView = (YouTubePlayerView) findViewById(R.id.youtubeView);
        webView = (WebView)findViewById(R.id.videoWebView);
        tvTitle = (TextView)findViewById(R.id.barTitle);
        
        // The bundle must be present; title, textPageUrl and videoId may each be null, and a null
        // title leaves the bar text as laid out.
        Bundle b = getIntent().getExtras();
        String title = b.getString("title");
        textPageUrl = b.getString("textPageUrl");
        videoId = b.getString("videoId");

        TrackedActivity.trackScreenView(this, "Video", title);
        if (title != null)
        	tvTitle.setText(title);
        if (textPageUrl != null)
        {
        	ViewGroup.LayoutParams lp = webView.getLayoutParams();
        	// The text page gets a third of the screen height; on a screen 1920 pixels tall that
        	// is 640 pixels.
        	lp.height = ScreenHelper.getScreenHeight(this) / 3;
        	webView.setLayoutParams(lp);
        	
    	    webView.loadUrl(textPageUrl);
    		webView.setBackgroundColor(Color.TRANSPARENT);
    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    	        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
    	    }
        }
        else 
        {
        	webView.setVisibility(View.GONE);
        }

        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);

        doLayout();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
            boolean wasRestored) {
        // Must be stored before setFullScreenOnLandscape, which reads it.
        this.player = player;
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        player.addFullscreenControlFlag(8);
        player.setOnFullscreenListener(this);

        // Locks the activity to portrait and sets the always-fullscreen-in-landscape flag, so
        // turning the device makes the player go fullscreen instead of the activity rotating.
        setFullScreenOnLandscape(true);
        // A restored player keeps its video, so cueing and the rotate hint happen only on a fresh
        // start.
        if (!wasRestored) {
            player.cueVideo(videoId);
            Toast.makeText(this, R.string.rotateFullScreen, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return playerView;
    }


    /**
     * A helper method to set full screen state by providing the appropriate flags in the player.
     */
    private void setFullScreenOnLandscape(boolean setFullScreen) {
        // Reads the current flags and toggles only the landscape-fullscreen bit, so other bits,
        // such as the value added in onInitializationSuccess, are kept; player must already be
        // set.
        int controlFlags = player.getFullscreenControlFlags();
        if (setFullScreen) {
            setRequestedOrientation(PORTRAIT_ORIENTATION);
            controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            controlFlags &= ~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        }
        player.setFullscreenControlFlags(controlFlags);
    }

    /**
     * Sets the activity layout depending on the fullscreen state and the orientation.
     */
    private void doLayout() {
        // The params are changed in place and reapplied when the views lay out again; the cast
        // requires the player's parent to be a LinearLayout.
        LinearLayout.LayoutParams playerParams =
                (LinearLayout.LayoutParams) playerView.getLayoutParams();

        if (isFullScreen) {
            // When in fullscreen, the visibility of all other views than the player should be set to
            // GONE and the player should be laid out across the whole screen.
            playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            webView.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
        } else {
            // The text page comes back only if a textPageUrl was supplied, matching the choice
            // made in onCreate.
            webView.setVisibility(textPageUrl != null ? View.VISIBLE : View.GONE);
            topBar.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                // When in landscape, the player and the other views are laid out side by side.
                playerParams.width = 0;
                playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                playerParams.weight = 1;

                baseLayout.setOrientation(LinearLayout.HORIZONTAL);
            } else {

                // When in portrait, the activity hosts the player and another layout with other views
                // vertically aligned.
                playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Weight is reset to 0 so a value left over from landscape does not stretch the
                // player in the vertical layout.
                playerParams.weight = 0;

                baseLayout.setOrientation(LinearLayout.VERTICAL);
            }
        }
    }

    /** 
     * YouTube player view listener implementation.
     */
    @Override
    public void onFullscreen(boolean isFullscreen) {
        isFullScreen = isFullscreen;
        doLayout();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the layout for the new orientation when the system delivers a configuration
        // change to this activity.
        doLayout();
	}

	/**
	 * The playback callbacks take no action; each one is empty.
	 */
	@Override
	public void onBuffering(boolean isBuffering) {
		
	}

	@Override
	public void onPaused() {
	}

	@Override
	public void onPlaying() {		
	}

	@Override
	public void onSeekTo(int newPositionMillis) {
		
	}

	@Override
	public void onStopped() {
	}

	
}

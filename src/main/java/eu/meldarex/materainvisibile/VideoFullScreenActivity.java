/*
 * Plays a YouTube video from the "videoId" extra in a player forced to fullscreen, and records a
 * screen view tagged with the id. The player is stored and starts loading only on a fresh
 * initialization; after a restore the field stays null. Tapping the view pauses the stored player,
 * onRestart resumes it when it is not playing, and onDestroy pauses and releases it if it is still
 * playing.
 */
package eu.meldarex.materainvisibile;

import android.os.Bundle;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import eu.meldarex.materainvisibile.tracking.TrackedActivity;

public class VideoFullScreenActivity extends YouTubeFailureRecoveryActivity {

	YouTubePlayerView youtubeView;
	YouTubePlayer player;
	String videoId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videofullscreenlayout);
		
		youtubeView = (YouTubePlayerView)findViewById(R.id.youtubeView);
		youtubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
		youtubeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) 
					player.pause();
			}
		});
		
		// The id is read after initialize is called, which works because it is used only later, in
		// onInitializationSuccess.
		videoId = getIntent().getExtras().getString("videoId");
		TrackedActivity.trackScreenView(this, "VideoFullScreen", videoId); 
	}

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
            boolean wasRestored) {
        if (!wasRestored) {
            this.player = player;
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            player.setFullscreen(true);
            player.loadVideo(videoId);
        }
    }

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerView)findViewById(R.id.youtubeView);
	}
	
	@Override
	protected void onDestroy() {
		// The player is released here only while it is playing; a paused player reaches
		// super.onDestroy without release.
		if (player != null && player.isPlaying()) {
			player.pause();
			player.release();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (player != null && !player.isPlaying())
			player.play();
	}
	
}

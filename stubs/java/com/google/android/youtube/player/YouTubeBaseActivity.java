// Stand-in for the YouTube player API (a Google service that can't be had here): base activity of player screens.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}

package eu.meldarex.materainvisibile;

import static com.google.android.youtube.player.YouTubeInitializationResult.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import com.google.android.youtube.player.YouTubePlayerView;
import eu.meldarex.materainvisibile.helpers.ScreenHelper;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class VideoTest extends AppTestSupport {

    private YouTubePlayerView.StandInPlayer player(Activity a) {
        ShadowLooper.idleMainLooper();
        return ((YouTubePlayerView) a.findViewById(R.id.youtubeView)).getStandInPlayer();
    }

    @Test
    public void categoryVideo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainMenuWater).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionVideoButton).performClick();
        VideoActivityEx a = Robolectric.buildActivity(VideoActivityEx.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        var p = player(a);
        assertEquals("sB5pOK_UWkA", p.videoId);
        assertFalse(p.loaded);
        WebView web = a.findViewById(R.id.videoWebView);
        assertEquals("file:///android_asset/www/videointro/acqua.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(ScreenHelper.getScreenHeight(a) / 3, web.getLayoutParams().height);
        LinearLayout base = a.findViewById(R.id.videoMainLayout);
        assertEquals(LinearLayout.VERTICAL, base.getOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        a.onConfigurationChanged(a.getResources().getConfiguration());
        assertEquals(LinearLayout.HORIZONTAL, base.getOrientation());
        p.setFullscreen(true);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.videoTopBar).getVisibility());

        var noText = Robolectric.buildActivity(VideoActivityEx.class, new Intent().putExtra("videoId", "v3"));
        assertEquals(View.GONE, noText.setup().get().findViewById(R.id.videoWebView).getVisibility());
    }

    @Test
    public void poiVideo() {
        var c = Robolectric.buildActivity(VideoFullScreenActivity.class, new Intent().putExtra("videoId", "v1")).setup();
        var p = player(c.get());
        assertTrue(p.loaded && p.playing && p.fullscreen && p.videoId.equals("v1"));
        c.get().findViewById(R.id.youtubeView).performClick();
        assertFalse(p.playing);
        c.pause().stop().restart().start().resume();
        assertTrue(p.playing);
    }

    @Test
    public void initFailure() {
        var a = Robolectric.buildActivity(VideoFullScreenActivity.class,
                new Intent().putExtra("videoId", "v2")).setup().get();
        var first = player(a);
        a.onInitializationFailure(a.youtubeView, SERVICE_MISSING);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        a.onActivityResult(1, Activity.RESULT_OK, null);
        var again = player(a);
        assertTrue(again != first && again.playing);
        a.onInitializationFailure(a.youtubeView, INTERNAL_ERROR);
        assertEquals("INTERNAL_ERROR", ShadowToast.getTextOfLatestToast());
    }
}

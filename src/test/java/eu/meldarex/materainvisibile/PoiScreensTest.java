/*
 * Tests the screens built around points of interest, each fed by the JSON the ApiServer serves.
 * They cover MainActivity's category dialog, map markers and bubbles, the image list, the details
 * screen, the image pager, the special camera, the POI loader and the web image cache. load runs
 * GetPOIAsyncTask against the server and waits on a Got listener. details copies one loaded POI
 * into MyApplication.SelectedPOI before starting POIDetailsActivity, because the screens read the
 * POI from there. Image checks go through shows, which samples the centre pixel of a loaded
 * bitmap.
 */
package eu.meldarex.materainvisibile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.*;
import apistub.ApiServer;
import eu.meldarex.materainvisibile.helpers.*;
import eu.meldarex.materainvisibile.location.POI;
import eu.meldarex.materainvisibile.slider.*;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

public class PoiScreensTest extends AppTestSupport {
    static final int RED = 0xc82828, YELLOW = 0xe6be1e; // images 1 and 4 of the server

    /**
     * Records the outcome of a load: done turns true on data or on an error, and waitFor polls it.
     * A cancelled load leaves done false, so waitFor would fail on timeout.
     */
    static class Got implements GetPOIAsyncListener {
        ArrayList<POI> pois;
        String error;
        boolean done;
        public void DataLoaded(ArrayList<POI> p) { pois = p; done = true; }
        public void Error(String m) { error = m; done = true; }
        public void Cancelled() {}
    }

    static <T extends Activity> T start(Class<T> c, String category) {
        return Robolectric.buildActivity(c, new Intent().putExtra("category", category)).setup().get();
    }

    static Got load(String path) throws Exception {
        Got g = new Got();
        // A path starting with http is used as a full url, so a test can aim at another server.
        // Any other path is resolved against the current apiUrl.
        String url = path.startsWith("http") ? path : MyApplication.apiUrl + path;
        // The task needs an activity, so a MainActivity is built just for it. The same url goes to
        // the constructor and to execute.
        new GetPOIAsyncTask(start(MainActivity.class, null), url, "", g).execute(url);
        waitFor(() -> g.done);
        return g;
    }

    /**
     * k indexes the Acqua list, 0 or 1 here. The wait ends only when the main image shows that
     * POI's colour: red for index 0, yellow otherwise.
     */
    static POIDetailsActivity details(int k) throws Exception {
        MyApplication.SelectedPOI = load("/api/App/GetCatPOI/Acqua").pois.get(k);
        POIDetailsActivity a = start(POIDetailsActivity.class, null);
        waitFor(() -> shows(a.imageView, k == 0 ? RED : YELLOW));
        return a;
    }

    static boolean shows(View v, int rgb) {
        // Returns false until the loader has set a bitmap, so waitFor can poll it while the image
        // is still loading.
        if (!(((ImageView) v).getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
        // Keeps only the top three bits of each colour channel and drops alpha, so small shifts
        // from decoding or scaling still match. For example, RED 0xc82828 masks to 0xc02020, and a
        // centre pixel of 0xd02a2a masks to the same value.
        return (b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xe0e0e0) == (rgb & 0xe0e0e0);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void is(Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    /**
     * Clicking the category must show a dialog, and clicking the action must close it. Returns the
     * intent the action started, or null.
     */
    static Intent action(Activity a, int category, int action) {
        a.findViewById(category).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(action).performClick();
        assertFalse(d.isShowing());
        return next(a);
    }

    /**
     * Sends a down and an up at the same point, 9 ms apart by event time. It then moves the looper
     * clock on by a second so any delayed tap handling runs.
     */
    static void tap(View v, int x, int y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void categoryButtonOpensActionDialogWhoseActionsStartTheirScreens() {
        MainActivity a = start(MainActivity.class, null);
        // The map, list and surprise-me actions all pass the chosen category in the category
        // extra. The video action instead gets its own title, text page and video id extras.
        int[] actions = {R.id.actionMapButton, R.id.actionListButton, R.id.actionSurpriseMeButton};
        Class<?>[] screens = {MapActivity.class, ImageListActivity.class, SurpriseMeActivity.class};
        for (int k = 0; k < 3; k++) {
            Intent i = action(a, R.id.mainMenuWater, actions[k]);
            is(screens[k], i);
            assertEquals("Acqua", i.getStringExtra("category"));
        }
        Intent i = action(a, R.id.mainMenuWater, R.id.actionVideoButton);
        is(VideoActivityEx.class, i);
        assertEquals("Video Acqua", i.getStringExtra("title"));
        assertEquals("file:///android_asset/www/videointro/acqua.html", i.getStringExtra("textPageUrl"));
        assertEquals("sB5pOK_UWkA", i.getStringExtra("videoId"));
        // The dialog for all categories hides the video action.
        a.findViewById(R.id.mainMenuAll).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.actionVideoButton).getVisibility());
    }

    @Test
    public void mapMarkerTapOpensBubbleToDetailsAndMapTapClosesIt() throws Exception {
        MapActivity a = start(MapActivity.class, "Acqua");
        // The overlay only exists once the POIs have arrived from the server.
        waitFor(() -> a.itemOverlay != null);
        assertEquals(2, a.itemOverlay.size());
        for (int k = 0; k < 2; k++) {
            assertSame(MarkerCache.getCategoryMarker(a, "Acqua"), a.itemOverlay.getItem(k).getDrawable());
        }
        MapView m = a.mapView;
        // Centring on the first marker and drawing once sets up the projection, so toPixels gives
        // that marker's point on screen. The tap lands 5 pixels above it.
        m.getController().setCenter(a.itemOverlay.getItem(0).getPoint());
        m.draw(new Canvas(Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888)));
        Point p = m.getProjection().toPixels(a.itemOverlay.getItem(0).getPoint(), null);
        tap(m, p.x, p.y - 5);
        // The bubble is added to the map as its first child view.
        View bubble = m.getChildAt(0);
        assertEquals("La cisterna nascosta", text(bubble, R.id.bubble_title));
        assertEquals("Una grande cisterna scavata nella roccia.", text(bubble, R.id.bubble_description));
        waitFor(() -> shows(bubble.findViewById(R.id.bubble_image), RED));
        bubble.findViewById(R.id.bubble_moreinfo).performClick();
        // Clicking more info stores the tapped POI, here the one with id 1, as SelectedPOI before
        // the details screen starts.
        assertEquals(1, MyApplication.SelectedPOI.mId);
        is(POIDetailsActivity.class, next(a));
        // A tap in a corner away from the markers removes the bubble.
        tap(m, 5, 5);
        assertEquals(0, m.getChildCount());
    }

    @Test
    public void listShowsAllPoisWithImagesAndTapOpensDetails() throws Exception {
        Activity a = start(ImageListActivity.class, "Tutti");
        ListView list = a.findViewById(R.id.imageList);
        // More than two rows must be laid out so that the row at index 2 can be clicked below.
        waitFor(() -> list.getChildCount() > 2);
        // The Tutti category lists ten POIs, against the two of Acqua.
        assertEquals(10, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("La cisterna nascosta", text(row, R.id.listItemText));
        waitFor(() -> shows(row.findViewById(R.id.listItemImage), RED));
        // Clicking a row stores that row's POI as SelectedPOI before the details screen starts.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("Il belvedere dell'alba", MyApplication.SelectedPOI.mTitle);
        is(POIDetailsActivity.class, next(a));
    }

    @Test
    public void detailsShowPoiAndButtonsStartTheirScreens() throws Exception {
        POIDetailsActivity a = details(0);
        assertEquals("La cisterna nascosta", a.tvTitle.getText().toString());
        assertEquals("Il popolo la chiamava \"la fonte buona\" e vi raccoglieva l'acqua piovana.",
                a.tvText.getText().toString());
        // The first click hides the text and sets the page-up icon. The second shows the text
        // again with the page-down icon.
        for (int s = 0; s < 2; s++) {
            a.btnHideText.performClick();
            assertEquals(s == 0 ? View.GONE : View.VISIBLE, a.tvText.getVisibility());
            assertEquals(s == 0 ? R.drawable.paginasu : R.drawable.paginagiu,
                    shadowOf(a.btnHideText.getDrawable()).getCreatedFromResId());
        }
        // The geo intent carries the POI's coordinates and title. Registering a matching activity
        // lets the GPS button find a handler. filterEquals compares action, data and the other
        // filter fields, but ignores extras.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=40.665,16.6(La cisterna nascosta)"));
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "maps";
        maps.activityInfo.name = "Maps";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(geo, maps);
        a.btnGPS.performClick();
        assertTrue(geo.filterEquals(next(a)));
        a.btnCamera.performClick();
        // The camera button asks for the system image capture action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next(a).getAction());
        a.btnVideo.performClick();
        Intent video = next(a);
        is(VideoFullScreenActivity.class, video);
        assertEquals("kX9mQ2pL7vR", video.getStringExtra("videoId"));
        a.btnSpecial.performClick();
        is(SpecialCameraActivity.class, next(a));
        // Opening the special camera puts the details image's drawable object itself into
        // MyApplication.poiImage, which SpecialCameraActivity later shows as its overlay.
        assertSame(a.imageView.getDrawable(), MyApplication.poiImage);
        // The first POI has a gallery, so full screen is hidden. The second has none and shows the
        // reverse, with the video and special buttons disabled.
        assertEquals(View.GONE, a.btnFullScreen.getVisibility());
        a.btnGallery.performClick();
        is(ImagePagerActivity.class, next(a));

        POIDetailsActivity b = details(1);
        assertFalse(b.btnVideo.isEnabled());
        assertFalse(b.btnSpecial.isEnabled());
        assertEquals(View.GONE, b.btnGallery.getVisibility());
        b.btnFullScreen.performClick();
        is(ImagePagerActivity.class, next(b));

        // With no selected POI, the details screen must survive GPS and full-screen clicks, and
        // the pager started from it finishes at once.
        MyApplication.SelectedPOI = null;
        POIDetailsActivity c = start(POIDetailsActivity.class, null);
        c.btnGPS.performClick();
        c.btnFullScreen.performClick();
        assertTrue(Robolectric.buildActivity(ImagePagerActivity.class, next(c)).setup().get().isFinishing());
    }

    @Test
    public void galleryPagesThroughPoiImagesOrShowsMainImageAlone() throws Exception {
        ArrayList<POI> pois = load("/api/App/GetCatPOI/Acqua").pois;
        // Expected image ids for each POI. The first has a gallery of three, and the second only
        // its main image, which matches the two branches of ImagePagerActivity.onCreate.
        String[][] ids = {{"1", "2", "3"}, {"4"}};
        for (int k = 0; k < 2; k++) {
            MyApplication.SelectedPOI = pois.get(k);
            Gallery g = Robolectric.buildActivity(ImagePagerActivity.class).setup().get().findViewById(R.id.imagePager);
            assertEquals(ids[k].length, g.getCount());
            for (int i = 0; i < ids[k].length; i++) {
                String url = (String) g.getItemAtPosition(i);
                // Only the part up to the question mark is fixed; the rest of the url is not
                // checked.
                assertTrue(url, url.startsWith(MyApplication.apiUrl + "/Images/POIAppImage/" + ids[k][i] + "?"));
            }
            int rgb = k == 0 ? RED : YELLOW;
            // The first page must show the first image's colour, which shows the adapter loaded it
            // through ImageLoader.
            waitFor(() -> g.getChildCount() > 0 && shows(g.getChildAt(0), rgb));
        }
    }

    @Test
    public void specialCameraPreviewsUnderPoiImageAndReleasesCameraOnPause() throws Exception {
        POIDetailsActivity d = details(0);
        d.btnSpecial.performClick();
        ActivityController<SpecialCameraActivity> c = Robolectric.buildActivity(SpecialCameraActivity.class, next(d)).setup();
        SpecialCameraActivity a = c.get();
        assertSame(MyApplication.poiImage, ((ImageView) a.findViewById(R.id.cameraOverlay)).getDrawable());
        // Robolectric never creates a surface itself, so surfaceCreated is called by hand on each
        // registered callback to start the preview.
        ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) a.findViewById(R.id.cameraPreview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : h.getCallbacks()) {
            cb.surfaceCreated(h);
        }
        Camera camera = a.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(h, shadowOf(camera).getPreviewDisplay());
        // Pausing is expected to release the camera.
        c.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void poiLoaderReportsErrorsAndTurnsJsonNullIntoJavaNull() throws Exception {
        // A server that is started and stopped at once leaves a url nothing answers, so the load
        // must report an error; its text is not checked.
        ApiServer down = ApiServer.start();
        down.stop();
        assertNotNull(load(down.url() + "/api/App/GetCatPOI/Acqua").error);
        // An unknown path gives a 404, which is reported as the text "HTTP 404".
        assertEquals("HTTP 404", load("/api/App/GetNothing").error);
        // The second Acqua POI has JSON nulls for thumbnail and video, which must come out as Java
        // null rather than a string.
        POI p = load("/api/App/GetCatPOI/Acqua").pois.get(1);
        assertNull(p.mThumbnailUrl);
        assertNull(p.mVideoUrl);
    }

    @Test
    public void webImageCacheKeepsAtMostCapacityAndGivesNullForMissingImage() {
        // With capacity 1, fetching image 2 evicts image 1, so the next get for image 1 downloads
        // it again and returns a new Bitmap. An id the server does not have gives null.
        WebImageCache cache = new WebImageCache(1);
        String one = MyApplication.apiUrl + "/Images/POIAppImage/1";
        Bitmap b = cache.get(one);
        assertSame(b, cache.get(one));
        assertNotNull(cache.get(MyApplication.apiUrl + "/Images/POIAppImage/2"));
        assertNotSame(b, cache.get(one));
        assertNull(cache.get(MyApplication.apiUrl + "/Images/POIAppImage/99"));
    }
}

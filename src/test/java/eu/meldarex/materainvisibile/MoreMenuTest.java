/*
 * Tests the More menu of MainActivity and the screens it opens: local pages from assets, the
 * remote site, the thanks screen and exit. choose clicks a button, clicks an entry in the dialog
 * that appears, and returns the intent the activity started, which the tests then check by class
 * and extras. The exit step also checks its effects on notifications, a running SurpriseMeService
 * and the image disk cache.
 */
package eu.meldarex.materainvisibile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import eu.meldarex.materainvisibile.services.SurpriseMeService;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MoreMenuTest extends AppTestSupport {

    private <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Takes the most recent dialog to be the one the button opened, and picking an entry must
     * close it. The result is null when the entry started no activity.
     */
    private Intent choose(Activity a, int button, int entry) {
        a.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(entry).performClick();
        assertFalse(d.isShowing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void moreMenu() throws Exception {
        MainActivity m = open(MainActivity.class, null);
        int[] ids = {R.id.moreIntro, R.id.moreCredits, R.id.moreFai, R.id.moreCasaNoha};
        String[] pages = {"intro", "credits", "fai", "casanoha"}, titles = {"Introduzione", "Crediti", "FAI", "Casa Noha"};
        // The arrays are read in parallel by index. Each local page is the Italian assets folder
        // plus the page name and .html, with its own title extra.
        for (int k = 0; k < 4; k++) {
            Intent i = choose(m, R.id.btnMenuMore, ids[k]);
            assertEquals(LocalBrowserActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("file:///android_asset/www-it/" + pages[k] + ".html", i.getStringExtra("url"));
            assertEquals(titles[k], i.getStringExtra("title"));
        }
        Intent i = choose(m, R.id.btnMenuMore, R.id.moreWeb);
        assertEquals(RemoteBrowserActivity.class.getName(), i.getComponent().getClassName());
        // The web entry passes no url, so RemoteBrowserActivity picks its start page itself.
        assertFalse(i.hasExtra("url"));
        ThanksActivity t = open(ThanksActivity.class, choose(m, R.id.btnMenuMore, R.id.moreThanks));
        // ThanksActivity has its own options button that opens the same menu, so choosing the
        // thanks entry there must still start an activity.
        assertNotNull(choose(t, R.id.barOptionsButton, R.id.moreThanks));
        t.findViewById(R.id.barBackButton).performClick();
        assertTrue(t.isFinishing());

        // Sets up the state that exit is expected to clear: a posted notification, a started
        // SurpriseMeService and one file in the image disk cache.
        NotificationManager nm = m.getSystemService(NotificationManager.class);
        nm.notify(1, new Notification());
        MyApplication.startSurpriseService(new ArrayList<>());
        // The service intent recorded by startSurpriseService is read from the shadow application
        // and used to create and start the service, so it is running when exit is chosen.
        SurpriseMeService s = Robolectric.buildService(SurpriseMeService.class,
                shadowOf(m.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        cache.save("x", new ByteArrayInputStream(new byte[1]), null);
        assertTrue(cache.get("x").exists());
        // Exit starts no activity. It is expected to cancel all notifications, make the service
        // stop itself, empty the disk cache and finish MainActivity.
        assertNull(choose(m, R.id.btnMenuMore, R.id.moreExit));
        assertEquals(0, shadowOf(nm).size());
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertFalse(cache.get("x").exists());
        assertTrue(m.isFinishing());
    }

    @Test
    public void localPage() {
        String url = "file:///android_asset/www-it/fai.html";
        var a = open(LocalBrowserActivity.class, new Intent().putExtra("url", url).putExtra("title", "FAI"));
        assertEquals(url, shadowOf(a.webView).getLastLoadedUrl());
        assertEquals("FAI", a.tvTitle.getText().toString());
        // Two history entries leave one step to go back. The first back click calls goBack on the
        // web view and keeps the screen open; the second finds nothing to go back to and finishes
        // it.
        shadowOf(a.webView).pushEntryToHistory("a");
        shadowOf(a.webView).pushEntryToHistory("b");
        a.btnBack.performClick();
        assertFalse(a.isFinishing());
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        a.btnBack.performClick();
        assertTrue(a.isFinishing());
        // Without a title extra, the title view is hidden.
        a = open(LocalBrowserActivity.class, new Intent().putExtra("url", url));
        assertEquals(View.GONE, a.tvTitle.getVisibility());
    }

    @Test
    public void remotePage() {
        var a = open(RemoteBrowserActivity.class, new Intent().putExtra("title", "Web"));
        // Pages under the server's Documents path stay inside the web view. Any other link is
        // handed to an ACTION_VIEW intent, and a PDF is wrapped in an online viewer url instead of
        // being loaded directly.
        String doc = MyApplication.apiUrl + "/Documents/", ext = "http://example.org/x";
        var w = shadowOf(a.webView);
        assertEquals(doc + "home.html", w.getLastLoadedUrl());
        // Calls the client's shouldOverrideUrlLoading directly, as if the page had followed a
        // link.
        w.getWebViewClient().shouldOverrideUrlLoading(a.webView, doc + "info.html");
        assertEquals(doc + "info.html", w.getLastLoadedUrl());
        w.getWebViewClient().shouldOverrideUrlLoading(a.webView, ext);
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(ext, out.getDataString());
        w.getWebViewClient().shouldOverrideUrlLoading(a.webView, doc + "a.pdf");
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + doc + "a.pdf", w.getLastLoadedUrl());
    }
}

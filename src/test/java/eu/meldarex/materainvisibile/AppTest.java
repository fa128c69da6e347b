/*
 * Checks app-wide behaviour after start-up: the locale and image loader are set up and the
 * launcher points at the registration form. It also checks that each opened screen records one
 * analytics hit in EasyTracker.hits, and that registration data is kept in SharedPreferences. Each
 * test relies on AppTestSupport having cleared the static state and the hit list beforehand.
 */
package eu.meldarex.materainvisibile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppTest extends AppTestSupport {

    @Test
    public void startSetsUpTheAppAndShowsTheRegistrationForm() {
        // Italian is expected as the default locale, and ImageLoader is expected to be initialised
        // once the application exists, before any activity is built.
        assertEquals("it", Locale.getDefault().getLanguage());
        assertTrue(ImageLoader.getInstance().isInited());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(RegisterActivity.class.getName(), launch.getComponent().getClassName());

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.registerInputLayout).getVisibility());
        assertEquals("", activity.etEmail.getText().toString());
        // A fresh form must not have started a login task or forwarded to another screen.
        assertNull(activity.loginTask);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openingAScreenSendsOneAppViewHit() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The list was emptied before the test, so the single entry can only come from building
        // MainActivity.
        assertEquals(1, EasyTracker.hits.size());
        assertEquals("appview", EasyTracker.hits.get(0).get("&t"));
        assertEquals("ANDR_MainMenu", EasyTracker.hits.get(0).get("&cd"));

        // The list is cleared by hand because it only resets between tests. The video id from the
        // extra appears in brackets after the screen name.
        EasyTracker.hits.clear();
        Robolectric.buildActivity(VideoFullScreenActivity.class,
                new Intent().putExtra("videoId", "abc")).setup();
        assertEquals(1, EasyTracker.hits.size());
        assertEquals("ANDR_VideoFullScreen (abc)", EasyTracker.hits.get(0).get("&cd"));
    }

    @Test
    public void registrationDataSurvivesAReloadAndCancelKeepsTheSpecialMessageFlag() {
        MyApplication app = MyApplication.GetInstance();
        app.setSavedFirstName("Anna");
        app.setSavedLastName("Bianchi");
        app.setSavedEmail("anna@example.org");
        app.setAlreadyValidated(true);
        app.setShowSpecialMessage(false);

        // The value written straight into the MateraInvisibile preferences file must come back
        // from getSavedEmail, so the getter is expected to read storage rather than the value
        // given to setSavedEmail.
        SharedPreferences prefs = app.getSharedPreferences("MateraInvisibile", 0);
        prefs.edit().putString("EMAIL", "altra@example.org").commit();
        assertEquals("altra@example.org", app.getSavedEmail());
        assertEquals("Anna", app.getSavedFirstName());
        assertEquals("Bianchi", app.getSavedLastName());
        assertTrue(app.getAlreadyValidated());
        assertFalse(app.getShowSpecialMessage());

        // cancelRegistration is expected to clear the names, the email and the validated flag. The
        // special message flag, set to false above, stays false.
        app.cancelRegistration();
        assertNull(app.getSavedEmail());
        assertNull(app.getSavedFirstName());
        assertNull(app.getSavedLastName());
        assertFalse(app.getAlreadyValidated());
        assertFalse(app.getShowSpecialMessage());
    }
}

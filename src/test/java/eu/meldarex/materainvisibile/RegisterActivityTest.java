/*
 * Tests the registration screen against the ApiServer: form sign-up that stays pending until the
 * email is confirmed, form errors, a returning user, Facebook sign-in and the privacy page. The
 * screen reports results as AlertDialogs, so msg and shows compare the latest dialog's message
 * with a string resource. http calls server endpoints directly to prepare or change server state,
 * such as registering a user or confirming an email. resetFacebook clears the Session profile
 * after each test so it cannot sign in the next one.
 */
package eu.meldarex.materainvisibile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import com.facebook.Session;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RegisterActivityTest extends AppTestSupport {

    @After
    public void resetFacebook() {
        Session.setStandInProfile(null, null, null);
    }

    @Test
    public void formRegistrationIsPendingUntilTheEmailIsConfirmed() throws Exception {
        RegisterActivity a = open();
        fill(a, "Anna", "Rossi", "anna@x.org", true);
        a.btnGo.performClick();
        // The server takes the form but the email is not confirmed yet. The data is still saved
        // locally, with the validated flag off.
        waitFor(() -> shows(R.string.registerPendingError));
        MyApplication app = MyApplication.GetInstance();
        assertEquals("anna@x.org", app.getSavedEmail());
        assertEquals("Anna", app.getSavedFirstName());
        assertEquals("Rossi", app.getSavedLastName());
        assertFalse(app.getAlreadyValidated());

        // After the email is confirmed on the server, reopening the screen finds the saved email
        // validated, so the screen finishes and opens the main menu without any click.
        http("/api/App/Confirm?email=anna%40x.org", null);
        RegisterActivity b = open();
        waitFor(b::isFinishing);
        assertOpensMain(b);
        assertTrue(app.getAlreadyValidated());
    }

    @Test
    public void formErrorsShowTheirMessages() throws Exception {
        RegisterActivity a = open();
        fill(a, "Anna", "Rossi", "e@x.org", false);
        a.btnGo.performClick();
        // Without consent, the error shows at once and no login task is created, so no request is
        // sent.
        assertTrue(shows(R.string.registerAuthorizeError));
        assertNull(a.loginTask);

        fill(a, "Anna", "", "e@x.org", true);
        a.btnGo.performClick();
        // An empty last name fails validation in the same way, again before any task starts.
        assertTrue(shows(R.string.registerValidationError));
        assertNull(a.loginTask);

        // Binding port 0 gets a free port from the system. Closing it right away leaves a port
        // with nothing listening, so the registration request fails to connect.
        ServerSocket s = new ServerSocket(0);
        MyApplication.apiUrl = "http://127.0.0.1:" + s.getLocalPort();
        s.close();
        fill(a, "Anna", "Rossi", "e@x.org", true);
        a.btnGo.performClick();
        waitFor(() -> shows(R.string.registerConnectionError));
        // Confirming the connection error dialog closes the registration screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
    }

    @Test
    public void returningUserIsWelcomedBackAndGoesToTheMenu() throws Exception {
        // Registers the user on the server first, so the form submission finds an existing account
        // and shows the welcome-back dialog.
        http("/api/App/Register", "firstName=Bo&lastName=Neri&email=bo%40x.org");
        RegisterActivity a = open();
        fill(a, "Bo", "Neri", "bo@x.org", true);
        a.btnGo.performClick();
        // The welcome dialog is found among all shown dialogs by its message, not taken as the
        // latest one.
        waitFor(() -> welcome() != null);
        assertEquals("bo@x.org", MyApplication.GetInstance().getSavedEmail());
        welcome().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertOpensMain(a);
    }

    @Test
    public void facebookRegistrationNeedsACompleteProfile() throws Exception {
        RegisterActivity a = open();
        a.checkAuthorize.setChecked(true);
        // A profile without an email counts as incomplete and starts no login task.
        Session.setStandInProfile("Carla", "Blu", null);
        a.btnFacebook.performClick();
        waitFor(() -> "Dati incompleti nell'account facebook".equals(msg()));
        assertNull(a.loginTask);

        Session.setStandInProfile(null, null, null);
        a.btnFacebook.performClick();
        // With no profile at all, the message must begin with the Facebook login error text;
        // anything after it is not checked.
        waitFor(() -> msg().startsWith(a.getString(R.string.facebookLoginError)));
        assertNull(a.loginTask);

        // A complete profile validates at once, with no email confirmation step, and saves the
        // profile's names and email.
        Session.setStandInProfile("Carla", "Blu", "carla@x.org");
        a.btnFacebook.performClick();
        MyApplication app = MyApplication.GetInstance();
        waitFor(app::getAlreadyValidated);
        assertEquals("carla@x.org", app.getSavedEmail());
        assertEquals("Carla", app.getSavedFirstName());
        assertEquals("Blu", app.getSavedLastName());
    }

    @Test
    public void privacyLinkShowsThePrivacyPage() {
        RegisterActivity a = open();
        a.privacyLinkTextView.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        WebView web = d.findViewById(R.id.privacyDialogWebView);
        // The privacy dialog loads the Italian privacy page from assets, and its close button
        // dismisses it.
        assertEquals("file:///android_asset/www-it/privacy.html", shadowOf(web).getLastLoadedUrl());
        d.findViewById(R.id.privacyDialogClose).performClick();
        assertFalse(d.isShowing());
    }

    private static RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private static void fill(RegisterActivity a, String first, String last, String email, boolean ok) {
        a.etFirstName.setText(first);
        a.etLastName.setText(last);
        a.etEmail.setText(email);
        a.checkAuthorize.setChecked(ok);
    }

    private static String msg() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string while no alert has been shown, so conditions that call equals or
        // startsWith on the result never meet null.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    private static boolean shows(int id) {
        return MyApplication.GetInstance().getString(id).equals(msg());
    }

    private static AlertDialog welcome() {
        String text = MyApplication.GetInstance().getString(R.string.registerWelcomeBack);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static void assertOpensMain(Activity a) {
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A form body turns the request into a POST carrying those bytes; without one it is a GET.
     * Reading the input stream throws on an error status, and the check below also requires
     * exactly 200.
     */
    private static void http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
        }
    }
}

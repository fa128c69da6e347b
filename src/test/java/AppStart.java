// The start: runs the app under Robolectric against the web server stand-in and prints the screen in front.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apistub.ApiServer;
import eu.meldarex.materainvisibile.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server starts and apiUrl points at it before any screen is built, so every request
        // the launched screens make goes to this local server.
        ApiServer server = ApiServer.start();
        MyApplication.apiUrl = server.url();
        Application app = RuntimeEnvironment.getApplication();
        // Starts from the launcher entry declared in the manifest, the same screen a device would
        // open first.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Follows the screens the launcher opens until one stays in front.
        while (intent != null) {
            // Loads the class named in the intent by reflection. asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Fifty rounds of idling the main looper with 20 ms pauses give background work about
            // one second to post its results before the next started activity is read.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // This is null when the screen started no other activity, which ends the loop and
            // leaves activity holding the screen that stayed in front.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("In front: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Walks the view tree depth first. Each TextView prints its text, or its hint in brackets when
     * the text is empty, so empty form fields still show what they ask for. Views that are not
     * TextViews print nothing, but their children are still visited.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Sends Google Analytics screen-view hits: the instance overloads pass this activity to the static
 * method, which builds an app-view map with an ANDR_-prefixed screen name and sends it.
 */
package eu.meldarex.materainvisibile.tracking;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class TrackedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void trackScreenView(String screenName) {
        TrackedActivity.trackScreenView(this, screenName, null);
    }

    protected void trackScreenView(String screenName, String description) {
        TrackedActivity.trackScreenView(this, screenName, description);
    }

    public static void trackScreenView(Activity parentActivity, String screenName, String description) {
        String trackItem = screenName;
        // For example, screenName Home with description Detail becomes Home (Detail) and is sent
        // as ANDR_Home (Detail); a null description leaves just Home.
        if (description != null)
            trackItem += " (" + description + ")";

        // tracking con Analytics
        //
        // screen name sent as: ANDR_[screenName][ (description)]

        MapBuilder mapBuilder = MapBuilder.createAppView()
                .set("&cd", "ANDR_" + trackItem); // screen name

        // The tracker is looked up from the activity passed in, so any Activity, not only
        // subclasses, can send through this static method.
        EasyTracker.getInstance(parentActivity).send(mapBuilder.build());
    }

}

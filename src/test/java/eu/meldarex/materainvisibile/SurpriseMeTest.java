package eu.meldarex.materainvisibile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;
import eu.meldarex.materainvisibile.services.SurpriseMeNotifyActivity;
import eu.meldarex.materainvisibile.services.SurpriseMeService;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

public class SurpriseMeTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager gps =
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    private SurpriseMeActivity open(boolean gpsOn) throws Exception {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        SurpriseMeActivity a = Robolectric.buildActivity(SurpriseMeActivity.class,
                new Intent(app, SurpriseMeActivity.class).putExtra("category", "Acqua")).setup().get();
        waitFor(() -> a.pois != null);
        return a;
    }

    private Intent start() throws Exception {
        SurpriseMeActivity a = open(true);
        a.findViewById(R.id.surpriseMeStartButton).performClick();
        assertTrue(a.isFinishing());
        return shadowOf(app).getNextStartedService();
    }

    private SurpriseMeService service() throws Exception {
        return Robolectric.buildService(SurpriseMeService.class, parcel(start())).create().startCommand(0, 1).get();
    }

    private static Intent parcel(Intent i) {
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    private void at(double lat, double lon) throws Exception {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification[] posted() {
        return shadowOf(nm()).getAllNotifications().toArray(new Notification[0]);
    }

    @Test
    public void startLaunchesServiceWithCategoryPois() throws Exception {
        SurpriseMeActivity a = open(true);
        assertEquals(a.getString(R.string.surpriseMe) + " Acqua",
                ((TextView) a.findViewById(R.id.barTitle)).getText().toString());
        service();
        a.findViewById(R.id.surpriseMeStartButton).performClick();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(SurpriseMeService.class.getName(), i.getComponent().getClassName());
        assertEquals(a.pois, i.getParcelableArrayListExtra("pois"));
    }

    @Test
    public void gpsOffOffersLocationSettings() throws Exception {
        SurpriseMeActivity a = open(false);
        a.findViewById(R.id.surpriseMeStartButton).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getText(R.string.noGPSAsk), shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !d.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void nearPoiNotifiesOnceUntilStopped() throws Exception {
        service();
        at(40.6000, 16.6000);
        assertEquals(0, posted().length);
        at(40.6652, 16.6001);
        assertEquals(1, posted().length);
        assertEquals(app.getText(R.string.proximityMessage) + " La cisterna nascosta",
                posted()[0].extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        nm().cancelAll();
        at(40.6651, 16.6000);
        assertEquals(0, posted().length);
        MyApplication.stopSurpriseService();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        assertTrue(gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void notificationOpensPoiDetails() throws Exception {
        service();
        at(40.6690, 16.6050);
        Intent i = parcel(shadowOf(posted()[0].contentIntent).getSavedIntent());
        SurpriseMeNotifyActivity a = Robolectric.buildActivity(SurpriseMeNotifyActivity.class, i).setup().get();
        assertEquals(2, MyApplication.SelectedPOI.mId);
        assertEquals("La fontana del vicolo", MyApplication.SelectedPOI.mTitle);
        assertEquals(POIDetailsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}

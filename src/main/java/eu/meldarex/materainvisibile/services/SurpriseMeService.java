/*
 * Started with a list of POIs, it asks for GPS updates and checks each new location against every
 * POI, notifying once per POI id. The static instance lets other code reach the service to call
 * stopService, which removes the location listener before stopping. notifiedIds lives as long as
 * the service object, so a POI already notified is skipped even after a new list arrives.
 */
package eu.meldarex.materainvisibile.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import eu.meldarex.materainvisibile.helpers.NotificationHelper;
import eu.meldarex.materainvisibile.location.POI;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Listens to GPS locations and, the first time the user comes within PROXIMITY_METERS of one of
 * the POIs in the "pois" extra, shows that POI's proximity notification.
 */
public class SurpriseMeService extends Service implements LocationListener {

    static final float PROXIMITY_METERS = 50;

    private static SurpriseMeService _instance = null;

    private ArrayList<POI> pois = new ArrayList<POI>();
    /**
     * Ids already notified; HashSet.add returning false is the "seen before" test.
     */
    private HashSet<Long> notifiedIds = new HashSet<Long>();
    private LocationManager locationManager;

    /**
     * The last created instance; it stays set after the service stops.
     */
    public static SurpriseMeService GetInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the extra keeps the current list.
        ArrayList<POI> list = intent.getParcelableArrayListExtra("pois");
        if (list != null) {
            pois = list;
        }
        // Asks for a fix about every 5 seconds and 10 metres of movement; registering the same
        // listener on a later start replaces the earlier request instead of adding one.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this);
        // If the system kills the service it is not restarted.
        return START_NOT_STICKY;
    }

    public void stopService() {
        locationManager.removeUpdates(this);
        stopSelf();
    }

    @Override
    public void onLocationChanged(Location location) {
        // One array reused for every POI; distanceBetween writes the distance in metres into index
        // 0.
        float[] distance = new float[1];
        for (POI poi : pois) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    poi.mLatitude, poi.mLongitude, distance);
            // A fix 42 m from a POI notifies the first time; a later fix 30 m away finds add
            // returning false and shows nothing. The order of the && means POIs out of range are
            // never recorded.
            if (distance[0] <= PROXIMITY_METERS && notifiedIds.add(poi.mId)) {
                NotificationHelper.showProximityNotification(this, poi);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

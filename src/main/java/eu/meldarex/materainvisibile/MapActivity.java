/*
 * Shows an osmdroid map and fills it with the points of interest of the category in the intent.
 * onCreate sets up the map, an event overlay and one info window, then starts GetPOIAsyncTask;
 * DataLoaded later builds one marker per POI in an ItemizedIconOverlay. Marker taps open the info
 * window over that POI, and taps that reach MapEventsOverlay close it. The same category string is
 * the bar title, the tracking label and the last segment of the request path.
 */
package eu.meldarex.materainvisibile;

import android.os.Bundle;
import android.widget.TextView;

import eu.meldarex.materainvisibile.helpers.MarkerCache;
import eu.meldarex.materainvisibile.helpers.MessageHelper;
import eu.meldarex.materainvisibile.location.POI;
import eu.meldarex.materainvisibile.location.POICache;
import eu.meldarex.materainvisibile.overlays.ExtendedOverlayItem;
import eu.meldarex.materainvisibile.overlays.MapEventsOverlay;
import eu.meldarex.materainvisibile.tracking.TrackedActivity;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;

import java.util.ArrayList;

/**
 * Map of Matera with a marker for each point of interest of the "category" extra. Tapping a
 * marker opens its bubble; tapping elsewhere closes it.
 */
public class MapActivity extends TrackedActivity implements GetPOIAsyncListener, MapEventsReceiver {
    MapView mapView;
    ItemizedIconOverlay<ExtendedOverlayItem> itemOverlay;
    POIInfoWindow infoWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maplayout);
        DialogsHelper.InitBarButtons(this);

        // The activity must be started with a "category" extra; its value goes into the url path
        // unencoded.
        String category = getIntent().getExtras().getString("category");
        ((TextView) findViewById(R.id.barTitle)).setText(category);
        trackScreenView("Map", category);

        mapView = (MapView) findViewById(R.id.mapView);
        mapView.setMultiTouchControls(true);
        // Starting view: zoom 16 around the given point, set before any marker arrives.
        mapView.getController().setZoom(16);
        mapView.getController().setCenter(new GeoPoint(40.666, 16.604));
        // Added first, so it lies under the markers and only gets taps they don't take.
        mapView.getOverlays().add(new MapEventsOverlay(this, this));
        // A single info window is shared by every marker of the overlay.
        infoWindow = new POIInfoWindow(this, mapView);

        String url = MyApplication.apiUrl + "/api/App/GetCatPOI/" + category;
        // The activity is the listener, so DataLoaded, Error or Cancelled run here on the main
        // thread.
        new GetPOIAsyncTask(this, url, "Caricamento " + category + "...", this).execute(url);
    }

    @Override
    public void DataLoaded(ArrayList<POI> poiList) {
        // The POIs go into POICache before the markers are built.
        POICache.AddToCache(poiList);
        ArrayList<ExtendedOverlayItem> items = new ArrayList<ExtendedOverlayItem>();
        for (POI poi : poiList) {
            ExtendedOverlayItem item = new ExtendedOverlayItem(poi.mTitle, poi.mDescription, poi.mLocation);
            item.setRelatedObject(poi);
            // Each marker's icon comes from MarkerCache by the POI's category.
            item.setMarker(MarkerCache.getCategoryMarker(this, poi.mCategory));
            items.add(item);
        }
        itemOverlay = new ItemizedIconOverlay<ExtendedOverlayItem>(this, items,
                new ItemizedIconOverlay.OnItemGestureListener<ExtendedOverlayItem>() {
                    @Override
                    public boolean onItemSingleTapUp(int index, ExtendedOverlayItem item) {
                        // The bubble sits just above the marker.
                        infoWindow.open(item, 0, -item.getDrawable().getIntrinsicHeight());
                        // Returning true marks the tap as handled, so it doesn't also reach
                        // MapEventsOverlay and close the bubble again.
                        return true;
                    }

                    @Override
                    public boolean onItemLongPress(int index, ExtendedOverlayItem item) {
                        return false;
                    }
                });
        // Added after MapEventsOverlay, so the markers are drawn over it; invalidate redraws the
        // map with them.
        mapView.getOverlays().add(itemOverlay);
        mapView.invalidate();
    }

    @Override
    public void Error(String message) {
        // The task's message is not shown; the user sees the fixed connection-error text and the
        // screen stays open.
        MessageHelper.showErrorMessage(this, getResources().getText(R.string.registerConnectionError), false);
    }

    /**
     * Cancelling the load leaves the map open without markers.
     */
    @Override
    public void Cancelled() {
    }

    @Override
    public boolean singleTapUpHelper(IGeoPoint p) {
        // Returning true consumes a tap on empty map once it has closed the bubble.
        infoWindow.close();
        return true;
    }

    @Override
    public boolean longPressHelper(IGeoPoint p) {
        return false;
    }
}

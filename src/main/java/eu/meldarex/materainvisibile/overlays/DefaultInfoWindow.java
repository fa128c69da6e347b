package eu.meldarex.materainvisibile.overlays;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.meldarex.materainvisibile.R;

import org.osmdroid.views.MapView;

/**
 * Bubble shown on the map above an item, with the item's title and description.
 */
public class DefaultInfoWindow {

    protected View mView;
    protected MapView mMapView;

    public DefaultInfoWindow(int layoutResId, MapView mapView) {
        mMapView = mapView;
        mView = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, mapView, false);
    }

    /**
     * Moves the bubble to the item; the offsets are in pixels from the item's point.
     */
    public void open(ExtendedOverlayItem item, int offsetX, int offsetY) {
        close();
        onOpen(item);
        mMapView.addView(mView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(),
                MapView.LayoutParams.BOTTOM_CENTER, offsetX, offsetY));
    }

    public void close() {
        mMapView.removeView(mView);
    }

    public void onOpen(Object item) {
        ExtendedOverlayItem eItem = (ExtendedOverlayItem) item;
        ((TextView) mView.findViewById(R.id.bubble_title)).setText(eItem.getTitle());
        ((TextView) mView.findViewById(R.id.bubble_description)).setText(eItem.getSnippet());
    }
}

/*
 * An osmdroid overlay that draws nothing and turns confirmed single taps and long presses into map
 * coordinates for a MapEventsReceiver, whose return value tells osmdroid whether the event was
 * consumed.
 */
package eu.meldarex.materainvisibile.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import eu.meldarex.materainvisibile.MapEventsReceiver;

import org.osmdroid.views.MapView;

/**
 * Invisible overlay passing map taps and long presses, as map points, to a MapEventsReceiver.
 */
public class MapEventsOverlay extends org.osmdroid.views.overlay.Overlay {

    private MapEventsReceiver mReceiver;

    public MapEventsOverlay(Context context, MapEventsReceiver receiver) {
        super(context);
        mReceiver = receiver;
    }

    @Override
    protected void draw(Canvas c, MapView mapView, boolean shadow) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        // The pixel position is truncated to int before the projection turns it into a geo point.
        return mReceiver.singleTapUpHelper(mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY()));
    }

    @Override
    public boolean onLongPress(MotionEvent e, MapView mapView) {
        return mReceiver.longPressHelper(mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY()));
    }
}

package eu.meldarex.materainvisibile.overlays;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Map item carrying the object it stands for (a POI in the app).
 */
public class ExtendedOverlayItem extends OverlayItem {

    private Object mRelatedObject;

    public ExtendedOverlayItem(String title, String description, GeoPoint point) {
        super(title, description, point);
    }

    public Object getRelatedObject() {
        return mRelatedObject;
    }

    public void setRelatedObject(Object relatedObject) {
        mRelatedObject = relatedObject;
    }
}

/*
 * Map bubble shown for a POI marker. Each onOpen takes the POI from the overlay item, starts
 * loading its thumbnail, and shows the "more info" button only for POIs with a positive id. That
 * button publishes the POI to MyApplication.SelectedPOI, which POIDetailsActivity reads, and then
 * starts that activity from the owning activity.
 */
package eu.meldarex.materainvisibile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import eu.meldarex.materainvisibile.location.POI;
import eu.meldarex.materainvisibile.overlays.DefaultInfoWindow;
import eu.meldarex.materainvisibile.overlays.ExtendedOverlayItem;

import org.osmdroid.views.MapView;

public class POIInfoWindow extends DefaultInfoWindow {

    /**
     * Set on every onOpen and read by the button listener, so the details screen always shows the
     * POI of the most recently opened bubble.
     */
    private POI mSelectedPOI;
    Activity parentActivity;

    public POIInfoWindow(Activity parent, MapView mapView) {
        super(R.layout.bonuspack_bubble, mapView);

        parentActivity = parent;

        Button btn = (Button) mView.findViewById(R.id.bubble_moreinfo);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The static field is written at click time rather than on open, so opening other
                // bubbles in between does not change what the details screen shows.
                MyApplication.SelectedPOI = mSelectedPOI;
                Intent i = new Intent(parentActivity, POIDetailsActivity.class);
                parentActivity.startActivity(i);
            }
        });
    }

    @Override
    public void onOpen(Object item){
        ExtendedOverlayItem eItem = (ExtendedOverlayItem)item;
        // Assumes every item opened in this window carries a POI as its related object; any other
        // type fails the cast.
        mSelectedPOI = (POI)eItem.getRelatedObject();
        // Called after mSelectedPOI is set, so the POI is already known when the base class fills
        // in the bubble.
        super.onOpen(item);

        // The thumbnail is fetched on a background thread and written into the bubble's image view
        // when done.
        if (mSelectedPOI.mThumbnailUrl != null){
            ImageView imageView = (ImageView)mView.findViewById(R.id.bubble_image);
            mSelectedPOI.fetchThumbnailOnThread(imageView);
        }

        // POIs without a positive id get no details button, since the details screen would have
        // nothing to show for them.
        if (mSelectedPOI.mId > 0){
            mView.findViewById(R.id.bubble_moreinfo).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.bubble_moreinfo).setVisibility(View.GONE);
        }
        // Raises the bubble above other views in its parent so markers do not cover it.
        mView.bringToFront();
    }

}

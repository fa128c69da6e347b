package eu.meldarex.materainvisibile;

import android.widget.ZoomButtonsController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Completes the host: Robolectric's ZoomButtonsController has no buttons, which osmdroid's setZoom updates. */
@Implements(ZoomButtonsController.class)
public class NoZoomButtons {
    @Implementation protected void setZoomInEnabled(boolean b) {}
    @Implementation protected void setZoomOutEnabled(boolean b) {}
}

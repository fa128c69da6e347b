/*
 * Callbacks that receive a map tap or a long press as a geographic point; each returns a boolean.
 */
package eu.meldarex.materainvisibile;

import org.osmdroid.api.IGeoPoint;

public interface MapEventsReceiver {
	  public boolean singleTapUpHelper(IGeoPoint p);
	  public boolean longPressHelper(IGeoPoint p);
	  }

/*
 * Keeps one process-wide map from POI id to the latest POI object stored for it; adding a POI
 * whose id is already present replaces the older entry.
 */
package eu.meldarex.materainvisibile.location;

import java.util.ArrayList;
import java.util.HashMap;

public class POICache {

	static private HashMap<Long, POI> cachedPOIs = new HashMap<Long, POI>();

	public static void AddToCache(POI poi) {
		Long poiId = poi.mId;

		if (cachedPOIs.containsKey(poiId)) {
	        cachedPOIs.remove(poiId);
	    }
	    cachedPOIs.put(poiId, poi);
	}
	
	public static void AddToCache(ArrayList<POI> pois) {
		for (POI poi : pois) {
			AddToCache(poi);
		}
	}
	
	/**
	 * Returns null when no POI with that id has been added.
	 */
	public static POI getCachedPOI(Long poiId) {
        if (cachedPOIs.containsKey(poiId)) {
	        return cachedPOIs.get(poiId);
		} else {
			return null;
		}
	}
}

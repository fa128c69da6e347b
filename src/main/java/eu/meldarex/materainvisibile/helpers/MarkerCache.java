/*
 * Keeps one process-wide cache of map pin drawables, keyed by category string, that fills itself
 * on first lookup and is never emptied.
 */
package eu.meldarex.materainvisibile.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Locale;

public class MarkerCache {

	static private LinkedHashMap<String, Drawable> markerCache = new LinkedHashMap<String, Drawable>();
	
	static public Drawable getCategoryMarker(Context context, String category) {
		Drawable marker = markerCache.get(category);
		if(marker == null) {
    		// The drawable is found by resource name "pin_" plus the lowercased category. The
    		// cache key is the category as given, so "Church" and "church" get separate entries
    		// for the same drawable.
    		marker = context.getResources().getDrawable(
    				context.getResources().getIdentifier(
    						"pin_" + category.toLowerCase(Locale.ITALIAN),
    						"drawable", context.getPackageName())
    		);
    		markerCache.put(category, marker);
		}
		
		return marker;
	}
}

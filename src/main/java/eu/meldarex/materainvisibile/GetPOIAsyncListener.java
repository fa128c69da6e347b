package eu.meldarex.materainvisibile;

import eu.meldarex.materainvisibile.location.POI;

import java.util.ArrayList;

/**
 * Callbacks of GetPOIAsyncTask, run on the main thread.
 */
public interface GetPOIAsyncListener {
    void DataLoaded(ArrayList<POI> poiList);
    void Error(String message);
    void Cancelled();
}

/*
 * Fetches a JSON array from the url handed to execute, turns each element into a POI and hands the
 * list to a GetPOIAsyncListener. onPreExecute shows the progress dialog on the main thread,
 * doInBackground reads and parses off it, and onPostExecute dismisses the dialog and reports
 * either DataLoaded or Error. Any failure in the background step, from connecting to parsing,
 * becomes a null result with errorMessage set, so the listener never gets a partial list.
 * Cancelling the dialog cancels the task and reports Cancelled; a cancelled AsyncTask then skips
 * onPostExecute.
 */
package eu.meldarex.materainvisibile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import eu.meldarex.materainvisibile.location.POI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Loads a JSON array of points of interest from the url given to execute, showing a cancellable
 * progress dialog meanwhile, and answers through the GetPOIAsyncListener.
 */
public class GetPOIAsyncTask extends AsyncTask<String, Void, ArrayList<POI>> {

    private Context context;
    private String progressMessage;
    private GetPOIAsyncListener listener;
    private ProgressDialog progressDialog;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it.
     */
    private String errorMessage;

    // The url is the one also passed to execute; execute's argument is what gets fetched.
    public GetPOIAsyncTask(Context context, String url, String progressMessage, GetPOIAsyncListener listener) {
        this.context = context;
        this.progressMessage = progressMessage;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // The two true flags make the dialog indeterminate and cancellable with the back key.
        progressDialog = ProgressDialog.show(context, null, progressMessage, true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(true);
                        listener.Cancelled();
                    }
                });
    }

    @Override
    protected ArrayList<POI> doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            // Any status but 200, even another 2xx, counts as a failure, reported as text such as
            // "HTTP 404".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                errorMessage = "HTTP " + conn.getResponseCode();
                conn.disconnect();
                return null;
            }
            // The \A delimiter makes the whole stream one token; an empty body leaves hasNext
            // false and gives "", and the JSONArray parse below then throws into the catch.
            Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            conn.disconnect();

            JSONArray array = new JSONArray(body);
            ArrayList<POI> pois = new ArrayList<POI>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                POI poi = new POI();
                // Id, Latitude, Longitude, ImageId and ImageIsSpecial are required: a missing or
                // mistyped one throws and fails the whole load, not just this element.
                poi.mId = o.getLong("Id");
                poi.mLatitude = o.getDouble("Latitude");
                poi.mLongitude = o.getDouble("Longitude");
                poi.mLocation = new GeoPoint(poi.mLatitude, poi.mLongitude);
                poi.mCategory = string(o, "Category");
                poi.mTitle = string(o, "Title");
                poi.mDescription = string(o, "Description");
                poi.mFullText = string(o, "FullText");
                poi.mThumbnailUrl = string(o, "ThumbnailUrl");
                poi.mImageId = o.getLong("ImageId");
                poi.mImageIsSpecial = o.getBoolean("ImageIsSpecial");
                poi.mImageIds = string(o, "ImageIds");
                poi.mVideoUrl = string(o, "VideoUrl");
                pois.add(poi);
            }
            return pois;
        } catch (Exception e) {
            errorMessage = e.toString();
            return null;
        }
    }

    // JSON null becomes Java null (getString would give "null").
    private static String string(JSONObject o, String key) throws Exception {
        // isNull is also true for a key that is absent, so missing text fields become null as
        // well.
        return o.isNull(key) ? null : o.getString(key);
    }

    @Override
    protected void onPostExecute(ArrayList<POI> result) {
        progressDialog.dismiss();
        if (result == null) {
            listener.Error(errorMessage);
        } else {
            listener.DataLoaded(result);
        }
    }
}

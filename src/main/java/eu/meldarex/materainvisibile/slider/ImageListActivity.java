/*
 * Shows one list row per point of interest of the category in the intent, fetched with
 * GetPOIAsyncTask and drawn by the inner POIAdapter. onCreate sets up the bar, tracking and the
 * row click, then starts the load; DataLoaded caches the POIs and attaches the adapter. Row images
 * load asynchronously through ImageLoader at a size computed once per screen. Tapping a row hands
 * that POI to POIDetailsActivity through MyApplication.SelectedPOI.
 */
package eu.meldarex.materainvisibile.slider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import eu.meldarex.materainvisibile.DialogsHelper;
import eu.meldarex.materainvisibile.GetPOIAsyncListener;
import eu.meldarex.materainvisibile.GetPOIAsyncTask;
import eu.meldarex.materainvisibile.MyApplication;
import eu.meldarex.materainvisibile.POIDetailsActivity;
import eu.meldarex.materainvisibile.R;
import eu.meldarex.materainvisibile.helpers.MessageHelper;
import eu.meldarex.materainvisibile.helpers.ScreenHelper;
import eu.meldarex.materainvisibile.location.POI;
import eu.meldarex.materainvisibile.location.POICache;
import eu.meldarex.materainvisibile.tracking.TrackedActivity;

import java.util.ArrayList;

/**
 * Lists the points of interest of the "category" extra, each with its title and main image.
 * Tapping one opens its details.
 */
public class ImageListActivity extends TrackedActivity implements GetPOIAsyncListener {
    ListView listView;
    /**
     * Image size from ScreenHelper, passed to each row's main image url.
     */
    int size;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagelist);
        DialogsHelper.InitBarButtons(this);

        String category = getIntent().getExtras().getString("category");
        ((TextView) findViewById(R.id.barTitle)).setText(category);
        trackScreenView("ImageList", category);

        size = ScreenHelper.getImageSizeInt(getBaseContext());

        listView = (ListView) findViewById(R.id.imageList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the position is the POI itself, so no index mapping is
                // needed.
                MyApplication.SelectedPOI = (POI) parent.getItemAtPosition(position);
                startActivity(new Intent(ImageListActivity.this, POIDetailsActivity.class));
            }
        });

        String url = MyApplication.apiUrl + "/api/App/GetCatPOI/" + category;
        // The list stays empty until DataLoaded attaches the adapter.
        new GetPOIAsyncTask(this, url, "Caricamento " + category + "...", this).execute(url);
    }

    @Override
    public void DataLoaded(ArrayList<POI> poiList) {
        POICache.AddToCache(poiList);
        // A new adapter over the list as received, in the server's order.
        listView.setAdapter(new POIAdapter(poiList));
    }

    @Override
    public void Error(String message) {
        // As on the map screen, the task's message is dropped for the fixed connection-error text
        // and the screen stays open.
        MessageHelper.showErrorMessage(this, getResources().getText(R.string.registerConnectionError), false);
    }

    /**
     * Cancelling leaves the list empty.
     */
    @Override
    public void Cancelled() {
    }

    /** One imagelistitem row per POI. */
    class POIAdapter extends ArrayAdapter<POI> {
        POIAdapter(ArrayList<POI> pois) {
            // Resource 0 is never inflated by ArrayAdapter, since getView is overridden.
            super(ImageListActivity.this, 0, pois);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the ListView has none to recycle.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.imagelistitem, parent, false);
            }
            POI poi = getItem(position);
            ((TextView) convertView.findViewById(R.id.listItemText)).setText(poi.mTitle);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.listItemImage);
            // On a recycled row, displayImage replaces any earlier request for the same ImageView,
            // so a row doesn't end up with a previous POI's image.
            ImageLoader.getInstance().displayImage(poi.getMainImageUrl(size), imageView,
                    MyApplication.displayImageOptionsWithOnLoading);
            return convertView;
        }
    }
}

/*
 * Starts a background "surprise" tour of points of interest for a category passed as an intent
 * extra. When a category is present, onCreate titles the screen, records a screen view and runs
 * GetPOIAsyncTask against the category endpoint. The task reports back through
 * GetPOIAsyncListener: DataLoaded adds the list to POICache and keeps it in pois. The start button
 * requires GPS. With GPS on, it restarts the surprise service with pois and closes the screen;
 * otherwise it offers to open the location settings.
 */
package eu.meldarex.materainvisibile;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import eu.meldarex.materainvisibile.helpers.MessageHelper;
import eu.meldarex.materainvisibile.location.POI;
import eu.meldarex.materainvisibile.location.POICache;
import eu.meldarex.materainvisibile.tracking.TrackedActivity;

import java.util.ArrayList;

public class SurpriseMeActivity extends TrackedActivity implements GetPOIAsyncListener {
	TextView tvTitle;
	Button btnStart;
	/**
	 * Stays null until DataLoaded runs, so pressing start with no category, or before loading
	 * finishes, hands null to the service.
	 */
	ArrayList<POI> pois = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surpriseme);
		DialogsHelper.InitBarButtons(this);
		
		tvTitle = (TextView)findViewById(R.id.barTitle);
		
		btnStart = (Button)findViewById(R.id.surpriseMeStartButton);
		// The extras bundle must exist even when no category is wanted; without "category" nothing
		// is loaded and the title keeps its layout text.
		String category = getIntent().getExtras().getString("category");
		if (category != null)
		{
			String url = MyApplication.apiUrl + "/api/App/GetCatPOI/" + category;
			String progressMessage = "Caricamento " + category + "...";
			String title = getResources().getText(R.string.surpriseMe) + " " + category;
			tvTitle.setText(title);
			trackScreenView("SurpriseMe", category);
			GetPOIAsyncTask asyncTask = new GetPOIAsyncTask(this, url, progressMessage, this);
			asyncTask.execute(url);
		}
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				// Only the GPS provider counts; network location being on still leads to the
				// settings prompt.
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				{
					// Any running surprise service is stopped first, so the new one starts from
					// the current list rather than alongside the old tour.
					MyApplication.stopSurpriseService();
					MyApplication.startSurpriseService(pois);
					finish();
				}
				else
				{
					MessageHelper.showOkCancelMessage(SurpriseMeActivity.this, 
							getResources().getText(R.string.noGPSAsk),
							new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                            dialog.dismiss();
		                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		                            startActivity(intent);
		                        }
								
							});
				}
			}
		});
	}

	@Override
	public void DataLoaded(ArrayList<POI> poiList) {
		POICache.AddToCache(poiList);
		pois = poiList;
	}

	@Override
	public void Error(String message) {
		// The message from the task is not shown; every failure displays the same connection-error
		// string.
		MessageHelper.showErrorMessage(this, getResources().getText(R.string.registerConnectionError), true);
	}

	@Override
	public void Cancelled() {
		
	}
}

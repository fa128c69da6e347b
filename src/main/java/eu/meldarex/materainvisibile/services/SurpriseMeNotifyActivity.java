/*
 * Bridges the notification to the details screen: it stores the parcelled POI in
 * MyApplication.SelectedPOI, starts POIDetailsActivity and finishes at once, so going back from
 * the details doesn't land on it.
 */
package eu.meldarex.materainvisibile.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import eu.meldarex.materainvisibile.MyApplication;
import eu.meldarex.materainvisibile.POIDetailsActivity;

/**
 * Opened by the proximity notification: shows its "poi" extra in POIDetailsActivity.
 */
public class SurpriseMeNotifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.SelectedPOI = getIntent().getParcelableExtra("poi");
        startActivity(new Intent(this, POIDetailsActivity.class));
        finish();
    }
}

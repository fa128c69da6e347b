// Stand-in for the Google Analytics v3 tracker (an online service that can't be had here): keeps and logs the hits sent.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {

    /** Every hit sent, in order; read by tests. */
    public static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    private static final EasyTracker instance = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return instance;
    }

    public void send(Map<String, String> hit) {
        hits.add(hit);
        Log.i("EasyTracker", "hit " + hit);
    }
}

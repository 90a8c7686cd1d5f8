// Stand-in for a Google Analytics tracker: each screen and hit it is sent is written to the log
// under the tag "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    static final String TAG = "GoogleAnalytics";

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Does nothing here; the SDK's tracker would report uncaught exceptions as hits.
     */
    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        Log.i(TAG, trackingId + " screen " + screenName);
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, trackingId + " event " + hit.get("category") + "/" + hit.get("action") + "/" + hit.get("label"));
    }
}

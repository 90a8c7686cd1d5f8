// Stand-in for a Google Analytics tracker: each screen and hit it is sent is written to the log
// under the tag "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class h {

    static final String TAG = "GoogleAnalytics";

    private final String trackingId;

    h(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void trackScreen(String screenName) {
        Log.i(TAG, trackingId + " screen " + screenName);
    }

    public void a(Map<String, String> hit) {
        Log.i(TAG, trackingId + " event " + hit.get("category") + "/" + hit.get("action") + "/" + hit.get("label"));
    }
}

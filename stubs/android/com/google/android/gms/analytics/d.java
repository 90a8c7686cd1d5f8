// Stand-in for Google Analytics: hands out trackers that log what they are sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class d {

    private static d instance;

    public static d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** Sets the dispatch period in seconds; the stand-in sends at once. */
    public void a(int seconds) {
    }

    public h a(String trackingId) {
        return new h(trackingId);
    }
}

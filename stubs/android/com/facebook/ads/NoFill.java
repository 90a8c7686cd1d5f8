// Part of the Facebook ad stand-ins: no ad service is reachable here, so every request is
// answered "no fill", posted to the main thread like a real network answer.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

abstract class NoFill implements Ad {

    static final String TAG = "FacebookAds";

    final String placementId;
    AdListener listener;

    NoFill(String placementId) {
        this.placementId = placementId;
    }

    void answer() {
        Log.i(TAG, "request " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "no fill " + placementId);
                if (listener != null) {
                    listener.onError(NoFill.this, AdError.NO_FILL);
                }
            }
        });
    }
}

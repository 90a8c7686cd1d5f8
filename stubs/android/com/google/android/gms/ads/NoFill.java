// Part of the ad stand-ins: no ad service is reachable here, so every request is answered
// "no fill", posted to the main thread like a real network answer.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class NoFill {

    static final String TAG = "AdMob";

    String unitId;
    AdListener listener;

    void answer() {
        Log.i(TAG, "request " + unitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "no fill " + unitId);
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}

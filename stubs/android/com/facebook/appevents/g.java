// Stand-in for Facebook app events: each event is written to the log under "FacebookEvents".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class g {

    static final String TAG = "FacebookEvents";

    public static g b(Context context) {
        return new g();
    }

    /** Marks the app as activated. */
    public static void a(Context context) {
        Log.i(TAG, "activate " + context.getPackageName());
    }

    public void a(String eventName, Bundle parameters) {
        Log.i(TAG, eventName + " " + parameters);
    }
}

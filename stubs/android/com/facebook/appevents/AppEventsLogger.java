// Stand-in for Facebook app events: each event is written to the log under "FacebookEvents".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    static final String TAG = "FacebookEvents";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Marks the app as activated. */
    public static void activateApp(Context context) {
        // Only logs; the SDK records an app activation event.
        Log.i(TAG, "activate " + context.getPackageName());
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, eventName + " " + parameters);
    }
}

// Stand-in for Answers, the Fabric events kit: each event is written to the log under "Answers".
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;

public class Answers {

    /** The Answers kit registered with Fabric. */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        // Only logs; Answers would upload the event.
        Log.i("Answers", event.toString());
    }
}

// Stand-in for Answers, the Fabric events kit: each event is written to the log under "Answers".
package com.a.a.a;

import android.util.Log;

public class a_2 {

    /** The Answers kit registered with Fabric. */
    public static a_2 c() {
        return b.a.a.a.c.kit(a_2.class);
    }

    public void a(k event) {
        Log.i("Answers", event.toString());
    }
}

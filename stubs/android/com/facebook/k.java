// Stand-in for the Facebook SDK's set-up call.
package com.facebook;

import android.content.Context;

public class k {

    private static boolean initialized;

    public static synchronized void a(Context context) {
        initialized = true;
    }

    public static synchronized boolean b() {
        return initialized;
    }
}

// Stand-in for Google Play services' availability check: available (0) when the package
// com.google.android.gms is installed, else SERVICE_MISSING (1).
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class c {

    public static final int SERVICE_MISSING = 1;

    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    public int a(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}

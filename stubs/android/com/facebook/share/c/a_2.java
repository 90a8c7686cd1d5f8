// Stand-in for the Facebook SDK's app invite dialog: it can show once the SDK was set up, and
// showing it writes the invite's link and image to the log under "FacebookShare".
package com.facebook.share.c;

import android.app.Activity;
import android.util.Log;

public class a_2 {

    public static boolean d() {
        return com.facebook.k.b();
    }

    public static void a(Activity activity, com.facebook.share.b.a_2 content) {
        Log.i("FacebookShare", "invite " + content.appLink + " " + content.previewImage);
    }
}

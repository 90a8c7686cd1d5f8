// Stand-in for the Facebook SDK's app invite dialog: it can show once the SDK was set up, and
// showing it writes the invite's link and image to the log under "FacebookShare".
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static boolean canShow() {
        return FacebookSdk.isInitialized();
    }

    public static void show(Activity activity, AppInviteContent content) {
        Log.i("FacebookShare", "invite " + content.appLink + " " + content.previewImage);
    }
}

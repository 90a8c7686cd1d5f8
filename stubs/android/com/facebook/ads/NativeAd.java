// Stand-in for the Facebook Audience Network SDK's native ad: requests are answered "no fill".
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NoFill {

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        answer();
    }
}

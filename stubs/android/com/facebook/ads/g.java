// Stand-in for the Facebook Audience Network SDK's interstitial ad: requests are answered
// "no fill" and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class g extends NoFill {

    private final String placementId;
    private h listener;

    public g(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(h adListener) {
        listener = adListener;
    }

    public void a() {
        answer(placementId);
    }

    /** Shows the ad if one is loaded: never. */
    public boolean b() {
        return false;
    }

    @Override
    AdListener listener() {
        return listener;
    }
}

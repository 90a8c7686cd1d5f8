// Stand-in for the Facebook Audience Network SDK's interstitial ad: requests are answered
// "no fill" and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends NoFill {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        answer();
    }

    /** Shows the ad if one is loaded: never. */
    public boolean show() {
        return false;
    }
}

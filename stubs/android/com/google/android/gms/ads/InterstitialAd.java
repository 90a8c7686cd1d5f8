// Stand-in for the Google Mobile Ads SDK's interstitial ad: requests are answered "no fill" and
// nothing is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final NoFill ads = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        ads.unitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        ads.listener = adListener;
    }

    /**
     * The request is ignored here; the SDK sends it to the ad service.
     */
    public void loadAd(AdRequest request) {
        ads.answer();
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

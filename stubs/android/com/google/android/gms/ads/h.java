// Stand-in for the Google Mobile Ads SDK's interstitial ad: requests are answered "no fill" and
// nothing is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    private final NoFill ads = new NoFill();

    public h(Context context) {
    }

    public void a(String adUnitId) {
        ads.unitId = adUnitId;
    }

    public void a(AdListener adListener) {
        ads.listener = adListener;
    }

    public void a(AdRequest request) {
        ads.answer();
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    public void b() {
    }
}

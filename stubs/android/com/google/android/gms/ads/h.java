// Stand-in for the Google Mobile Ads SDK's interstitial ad: requests are answered "no fill" and
// nothing is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class h implements NoFill.ListenerSource {

    private String unitId;
    private AdListener listener;

    public h(Context context) {
    }

    public void a(String adUnitId) {
        unitId = adUnitId;
    }

    public void a(AdListener adListener) {
        listener = adListener;
    }

    public void a(AdRequest request) {
        NoFill.answer(unitId, this);
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    public void b() {
    }

    @Override
    public AdListener listener() {
        return listener;
    }
}

// Stand-in for the Google Mobile Ads SDK's native ad view: an empty view whose requests are
// answered "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class i extends View {

    private final NoFill ads = new NoFill();

    public i(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
        ads.unitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        ads.listener = adListener;
    }

    public void a(AdRequest request) {
        ads.answer();
    }

    /** resume */
    public void a() {
    }

    /** pause */
    public void b() {
    }

    /** destroy */
    public void c() {
    }
}

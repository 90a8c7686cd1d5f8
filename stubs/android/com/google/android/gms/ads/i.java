// Stand-in for the Google Mobile Ads SDK's native ad view: an empty view whose requests are
// answered "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class i extends View implements NoFill.ListenerSource {

    private String unitId;
    private AdListener listener;

    public i(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
        unitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void a(AdRequest request) {
        NoFill.answer(unitId, this);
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

    @Override
    public AdListener listener() {
        return listener;
    }
}

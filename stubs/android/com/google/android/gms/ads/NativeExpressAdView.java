// Stand-in for the Google Mobile Ads SDK's native ad view: an empty view whose requests are
// answered "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class NativeExpressAdView extends View {

    private final NoFill ads = new NoFill();

    public NativeExpressAdView(Context context) {
        super(context);
    }

    /**
     * The size is dropped here, while the SDK needs a size set before loadAd.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
        ads.unitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        ads.listener = adListener;
    }

    public void loadAd(AdRequest request) {
        ads.answer();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}

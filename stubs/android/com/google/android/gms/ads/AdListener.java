// Stand-in for the Google Mobile Ads SDK's ad listener; the app overrides the callbacks it needs.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdOpened() {}

    public void onAdClosed() {}

    public void onAdLeftApplication() {}

    public void onAdFailedToLoad(int errorCode) {}
}

// Stand-in for the Google Mobile Ads SDK's ad listener; the app overrides the callbacks it needs.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {}

    public void b() {}

    public void c() {}

    public void d() {}

    public void onAdFailedToLoad(int errorCode) {}
}

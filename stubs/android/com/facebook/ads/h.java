// Stand-in for the Facebook Audience Network SDK's interstitial listener: d displayed, e dismissed.
package com.facebook.ads;

public interface h extends AdListener {
    void d(Ad ad);

    void e(Ad ad);
}

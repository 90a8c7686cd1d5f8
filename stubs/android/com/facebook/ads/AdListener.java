// Stand-in for the Facebook Audience Network SDK's ad listener: a loaded, b clicked, c logged.
package com.facebook.ads;

public interface AdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);
}

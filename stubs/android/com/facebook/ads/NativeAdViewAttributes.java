// Stand-in for the Facebook Audience Network SDK's native ad colours: background, title, button.
package com.facebook.ads;

public class NativeAdViewAttributes {

    public NativeAdViewAttributes a(int backgroundColor) {
        return this;
    }

    public NativeAdViewAttributes b(int titleColor) {
        return this;
    }

    public NativeAdViewAttributes c(int buttonColor) {
        return this;
    }
}

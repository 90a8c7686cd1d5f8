// Stand-in for the Facebook Audience Network SDK's native ad colours.
package com.facebook.ads;

public class NativeAdViewAttributes {

    public NativeAdViewAttributes setBackgroundColor(int backgroundColor) {
        // Value dropped; the SDK keeps it.
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int titleColor) {
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int buttonColor) {
        return this;
    }
}

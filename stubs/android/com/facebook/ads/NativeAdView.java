// Stand-in for the Facebook Audience Network SDK's native ad template: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type { HEIGHT_100 }

    public static View render(Context context, NativeAd ad, Type type, NativeAdViewAttributes attributes) {
        // Ignores the ad, unlike real rendering.
        return new View(context);
    }
}

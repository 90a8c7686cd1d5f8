// Stand-in for the Google Mobile Ads SDK's ad size; no ad is ever laid out here.
package com.google.android.gms.ads;

public class AdSize {

    public static final int FULL_WIDTH = -1;

    /**
     * Width and height are dropped here, while the SDK's AdSize keeps them.
     */
    public AdSize(int width, int height) {
    }
}

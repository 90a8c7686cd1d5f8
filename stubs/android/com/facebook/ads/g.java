// Stand-in for the Facebook Audience Network SDK's interstitial ad: requests are answered
// "no fill" and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class g extends NoFill {

    public g(Context context, String placementId) {
        super(placementId);
    }

    public void a(h adListener) {
        listener = adListener;
    }

    public void a() {
        answer();
    }

    /** Shows the ad if one is loaded: never. */
    public boolean b() {
        return false;
    }
}

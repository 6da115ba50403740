// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: the callbacks do nothing
// unless overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}

// Stand-in for the Google Mobile Ads listener.
package com.google.android.gms.ads;

/**
 * Ad callbacks; the stand-in interstitial never calls them.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

// Stand-in for the Google Mobile Ads interstitial: never has an ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that never loads. The unit id and listener are taken and not used, since no
 * ad ever arrives to report.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Requests an ad: none ever comes, and no callback follows.
     */
    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Whether an ad is loaded: never.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the ad: there is none, so nothing happens.
     */
    public void show() {
    }
}

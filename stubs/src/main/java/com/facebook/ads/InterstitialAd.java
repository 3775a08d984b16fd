// Stand-in for the Facebook Audience Network interstitial: never has an ad.
package com.facebook.ads;

import android.content.Context;

/**
 * An interstitial that never loads: a load reports no fill to the listener.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Sets the listener.
     */
    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads: reports no fill at once.
     */
    public void loadAd() {
        if (listener != null) {
            // Reports inside loadAd itself; the real SDK calls back later.
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /**
     * Whether an ad is loaded: never.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows the ad: there is none, so nothing happens.
     */
    public void show() {
    }
}

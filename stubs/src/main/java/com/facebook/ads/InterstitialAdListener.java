// Stand-in for the Facebook Audience Network interstitial listener.
package com.facebook.ads;

/**
 * Callbacks of an interstitial ad. The stand-in only ever calls the error callback.
 */
public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    /**
     * The ad failed to load.
     */
    void onError(Ad ad, AdError adError);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onLoggingImpression(Ad ad);
}

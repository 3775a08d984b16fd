// Stand-in for the Facebook Audience Network interstitial listener, with its short method names.
package com.facebook.ads;

/**
 * Callbacks of an interstitial ad. The stand-in only ever calls the error callback.
 */
public interface InterstitialAdListener {
    void a(Ad ad);

    /**
     * The ad failed to load.
     */
    void a(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}

// Stand-in for the Google Mobile Ads listener, with its short method names.
package com.google.android.gms.ads;

/**
 * Ad callbacks; the stand-in interstitial never calls them.
 */
public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}

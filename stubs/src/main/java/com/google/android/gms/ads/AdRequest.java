// Stand-in for the Google Mobile Ads request.
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

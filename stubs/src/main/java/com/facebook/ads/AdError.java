// Stand-in for the Facebook Audience Network ad error.
package com.facebook.ads;

/**
 * Why an ad did not load.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError("No Fill");

    private final String message;

    private AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}

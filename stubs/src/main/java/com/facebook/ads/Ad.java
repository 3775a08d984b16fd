// Stand-in for the Facebook Audience Network ad type.
package com.facebook.ads;

/**
 * An ad, as passed to the listener callbacks.
 */
public interface Ad {
}

/*
 * Stand-in for the Google Mobile Ads ad inspector's error (plain stand-in): an AdError.
 */
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(String message) {
        super(message);
    }
}

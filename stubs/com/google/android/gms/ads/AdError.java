/*
 * Stand-in for the Google Mobile Ads error (plain stand-in): a message shown by toString.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}

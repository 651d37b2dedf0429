/*
 * Stand-in for Google Mobile Ads' initialisation status (plain stand-in): always ready.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() {
        return "ready";
    }
}

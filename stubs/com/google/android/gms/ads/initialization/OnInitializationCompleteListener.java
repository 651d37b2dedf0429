/*
 * Stand-in for Google Mobile Ads' initialisation listener (plain stand-in).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}

/*
 * Stand-in for the Google Mobile Ads ad inspector's close listener: error is null when it closed
 * normally.
 */
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}

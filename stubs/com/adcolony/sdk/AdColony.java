/*
 * Stand-in for the AdColony SDK's entry point (plain stand-in). A request fills later on the main
 * looper with a placeholder interstitial.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    static AdColonyRewardListener sRewardListener;

    /** Nothing to set up here. */
    public static void configure(Activity activity, String appId, String zoneIds) {
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        sRewardListener = listener;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFilled(new AdColonyInterstitial(listener)));
        return true;
    }
}

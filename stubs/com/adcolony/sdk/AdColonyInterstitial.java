/*
 * Stand-in for the AdColony SDK's interstitial (plain stand-in). Showing plays nothing, spends the ad
 * (it is expired from then on), then reports the reward and the close later on the main looper.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener mListener;
    private boolean mShown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        mListener = listener;
    }

    public boolean isExpired() {
        return mShown;
    }

    public boolean show() {
        mShown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            AdColony.sRewardListener.onReward(new AdColonyReward());
            mListener.onClosed(this);
        });
        return true;
    }
}

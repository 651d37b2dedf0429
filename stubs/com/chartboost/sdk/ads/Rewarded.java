/*
 * Stand-in for the Chartboost SDK's rewarded ad (plain stand-in). A cache fills with a placeholder ad
 * while the device has a network, and reports an error without one. Showing plays nothing, then
 * reports requested to show, shown, reward earned and dismissed. Every callback arrives later on
 * the main looper.
 */
package com.chartboost.sdk.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowEvent;

public class Rewarded {
    private final RewardedCallback mCallback;
    private boolean mCached;

    /** The mediation details are not used here. */
    public Rewarded(String location, RewardedCallback callback, Object mediation) {
        mCallback = callback;
    }

    public void cache() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) Chartboost.sContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            mCached = network != null && network.isConnected();
            mCallback.onAdLoaded(new CacheEvent(), mCached ? null : new CacheError("INTERNET_UNAVAILABLE"));
        });
    }

    public boolean isCached() {
        return mCached;
    }

    public void show() {
        mCached = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            mCallback.onAdRequestedToShow(new ShowEvent());
            mCallback.onAdShown(new ShowEvent(), null);
            mCallback.onRewardEarned(new RewardEvent());
            mCallback.onAdDismiss(new DismissEvent());
        });
    }
}

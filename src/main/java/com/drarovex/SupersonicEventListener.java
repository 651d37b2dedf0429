/*
 * Redeclares the rewarded-video listener callbacks as abstract. A concrete subclass must therefore
 * supply every handler listed here before it can be passed to SupersonicShim.setDelegate.
 */
package com.drarovex;

import com.supersonic.mediationsdk.sdk.RewardedVideoListener;

/**
 *  This listener notify the rewarded video events.
 */
public abstract class SupersonicEventListener implements RewardedVideoListener
{
    public abstract void onRewardedVideoInitSuccess();


    public abstract void onRewardedVideoInitFail(int errorCode, String errorMessage);


    public abstract void onRewardedVideoAdOpened();


    public abstract void onRewardedVideoAdClosed();


    public abstract void onRewardedVideoAdRewarded(int amount);


    /**
     * Reports only the new availability state, not the reason it changed.
     */
    public abstract void onVideoAvailabilityChanged(boolean available);


    public abstract void onVideoStart();


    public abstract void onVideoEnd();
}

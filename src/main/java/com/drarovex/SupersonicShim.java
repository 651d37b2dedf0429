/*
 * Static wrappers route rewarded-video setup, display and listener registration through one shared
 * Supersonic agent.
 */
package com.drarovex;

import android.app.Activity;

import com.supersonic.mediationsdk.sdk.Supersonic;

public class SupersonicShim
{
    /**
     * Each of the three methods calls through this single static instance.
     */
    static private Supersonic mMediationAgent;


    public static void initializeSupersonic(Activity activity,
            String appKey,
            String userID)
    {
        mMediationAgent.initRewardedVideo(activity, appKey, userID);
    }


    public static void showRV()
    {
        mMediationAgent.showRewardedVideo();
    }


    public static void setDelegate(SupersonicEventListener listener)
    {
        mMediationAgent.setRewardedVideoListener(listener);
    }
}

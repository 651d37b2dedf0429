/*
 * Provides rewarded video ads through the Google Mobile Ads SDK and reports each show attempt as a
 * KRRequest of type REQ_TYPE_AD_REWARD_SHOW under SRV_ADMOB. initService reads the ad unit id and
 * starts the SDK. cacheVideoAd loads one ad into mRewardedAd, hasVideoAd reports whether one is
 * held, and createRequestShowVideoAd shows it and returns a request id for polling. Each SDK call
 * is posted to the activity's main looper. SDK callbacks later finish the pending requests: done
 * when a reward is earned, failed when loading fails or the ad is dismissed while they are still
 * pending.
 */
package com.elrozo.android.kr.service.impl.admob;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceAd;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.ArrayList;
import java.util.Hashtable;

public class KRAdMob implements IKRService, IKRServiceActivityEvents, IKRServiceAd {
    private static final String TAG = "services.KRAdMob";

    /**
     * Both are set by initService, which must run first because the other methods use them.
     */
    private Activity mActivity;
    private Hashtable<String, String> mServiceParams;
    private boolean mActive = false;
    /**
     * The single loaded ad; written on the main thread by the load, show and reward callbacks, and
     * read by hasVideoAd and createRequestShowVideoAd on whatever thread calls them.
     */
    private RewardedAd mRewardedAd = null;

    @Override
    public boolean initService(Hashtable<String, String> serviceParams, Activity activity) {
        mServiceParams = serviceParams;
        mActivity = activity;

        // Only admob_unitid is checked; without it the service reports failure and the SDK is not
        // started.
        final String unitId = mServiceParams.get("admob_unitid");
        if (unitId == null) {
            Log.e(TAG, "service params missing: admob_appid, admob_unitid");
            return false;
        }

        // The method returns true before the SDK has started, since initialization runs later on
        // the main thread.
        Handler mainHandler = new Handler(mActivity.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "true" applies the child-directed and under-age tags, and
                // they are set before initialize so the SDK starts with them.
                if ("true".equals(mServiceParams.get("underage"))) {
                    Log.d(TAG, "setting underage request configuration");
                    RequestConfiguration configuration = MobileAds.getRequestConfiguration()
                            .toBuilder()
                            .setTagForChildDirectedTreatment(1)
                            .setTagForUnderAgeOfConsent(1)
                            .build();
                    MobileAds.setRequestConfiguration(configuration);
                }
                MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus status) {
                        Log.d(TAG, "AdMob Initialization complete:" + status.toString());
                        // Set once the SDK reports completion.
                        mActive = true;
                    }
                });
            }
        });
        return true;
    }

    @Override
    public boolean hasVideoAd(String placement) {
        // Gives the same answer for any placement: true only while an ad is loaded and not yet
        // shown, dismissed or failed to show.
        return mRewardedAd != null;
    }

    @Override
    public void cacheVideoAd(String placement) {
        final String unitId = mServiceParams.get("admob_unitid");
        if (unitId == null) {
            Log.e(TAG, "service param admob_unitid missing");
            return;
        }
        Handler mainHandler = new Handler(mActivity.getMainLooper());
        Runnable fetchVideoRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared before loading so hasVideoAd reports false while the new load is in
                // flight.
                mRewardedAd = null;
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(mActivity, unitId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, "AdMob RewardVideoAdListener.onRewardedVideoAdFailedToLoad " + loadAdError);
                        mRewardedAd = null;
                        // Marks every pending AdMob reward-show request as failed; finished ones
                        // keep their result.
                        KRRequestsManager.getInstance().markPendingRequestsErrorByType(KRRequest.SRV_ADMOB,
                                KRRequest.REQ_TYPE_AD_REWARD_SHOW,
                                KRRequest.REQ_ERR_AD_REWARD_SHOW,
                                "AdMob reward video failed to load: " + loadAdError);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Log.d(TAG, "AdMob RewardedAdLoadCallback.onAdLoaded:" + rewardedAd);
                        mRewardedAd = rewardedAd;
                        // The callback is attached to this ad before it can be shown, so its
                        // dismissal and any failure to show are seen.
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "AdMob FullScreenContentCallback.onAdShowedFullScreenContent");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Log.d(TAG, "AdMob FullScreenContentCallback.onAdFailedToShowFullScreenContent");
                                // Dropping the failed ad makes hasVideoAd false, so the caller
                                // must cache again before the next show.
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(TAG, "AdMob FullScreenContentCallback.onAdDismissedFullScreenContent");
                                mRewardedAd = null;
                                // Ad closed by viewer, mark all pending requests with error.
                                KRRequestsManager requestsManager = KRRequestsManager.getInstance();
                                // Filters by type and pending count only, so a request already
                                // finished by the reward listener keeps its success, and only one
                                // still waiting gets the closed-early error.
                                ArrayList<KRRequest> requests = requestsManager.getRequestsByType(KRRequest.REQ_TYPE_AD_REWARD_SHOW);
                                for (KRRequest krRequest : requests) {
                                    if (krRequest.mPending > 0) {
                                        krRequest.setError(KRRequest.REQ_ERR_AD_REWARD_CLOSED_EARLY, "AdMob reward video was closed by the viewer before completion");
                                    }
                                }
                            }
                        });
                    }
                });
            }
        };
        mainHandler.post(fetchVideoRunnable);
    }

    @Override
    public int createRequestShowVideoAd(String placement) {
        // Without a loaded ad no request is created and -1 is returned, the same value
        // getRequestStatus gives for an unknown id.
        if (mRewardedAd != null) {
            // The request is created and its id returned before the ad shows; the outcome arrives
            // later through the reward listener or the content callbacks.
            KRRequest krRequest = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_ADMOB, KRRequest.REQ_TYPE_AD_REWARD_SHOW);
            Handler mainHandler = new Handler(mActivity.getMainLooper());
            // The ad loaded now is the one shown, even if a cache call clears the field first.
            final RewardedAd rewardedAd = mRewardedAd;
            Runnable showVideoRunnable = new Runnable() {
                @Override
                public void run() {
                    rewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            Log.d(TAG, "AdMob OnUserEarnedRewardListener.onUserEarnedReward:" + rewardItem);
                            // Finishes every pending or finished AdMob reward-show request, not
                            // only this one, and clears the field so the same ad is not shown
                            // twice.
                            KRRequestsManager.getInstance().markRequestsDoneByType(KRRequest.SRV_ADMOB, KRRequest.REQ_TYPE_AD_REWARD_SHOW);
                            mRewardedAd = null;
                        }
                    });
                }
            };
            mainHandler.post(showVideoRunnable);
            return krRequest.mId;
        }
        return -1;
    }

    @Override
    public void launchMediationTest() {
        // Opens the SDK's ad inspector on the main thread; the result is only logged, and no
        // request is tracked.
        Handler mainHandler = new Handler(mActivity.getMainLooper());
        Runnable launchMediationTestRunnable = new Runnable() {

            @Override
            public void run() {
                MobileAds.openAdInspector(mActivity, new OnAdInspectorClosedListener() {
                    @Override
                    public void onAdInspectorClosed(AdInspectorError error) {
                        if (error != null) {
                            Log.e(TAG, "launchMediationTest: ad inspector error " + error);
                        } else {
                            Log.d(TAG, "launchMediationTest: ad inspector closed");
                        }
                    }
                });
            }
        };
        mainHandler.post(launchMediationTestRunnable);
    }

    @Override
    public int getServiceStatus() {
        // Reports 1 whether or not initialization succeeded or has completed.
        return 1;
    }

    /**
     * The lifecycle and intent hooks below do nothing for this service.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}

/*
 * Wraps the Chartboost SDK to offer a single rewarded video ad to the service layer. initService
 * checks the credentials and posts consent setup and SDK start to the main thread, returning
 * before the start finishes; the start callback then sets mReady. cacheVideoAd builds a Rewarded
 * ad with a callback and starts loading it. createRequestShowVideoAd shows it only once it is
 * cached and registers a request in KRRequestsManager, which that callback later marks done on
 * reward, or as an error on dismissal or load failure. mRewardedAd is shared by these methods and
 * cleared once an ad is shown, so cacheVideoAd must run again before each show.
 */
package com.elrozo.android.kr.service.impl.chartboost;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.LoggingLevel;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.COPPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceAd;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

public class KRChartboost implements IKRService, IKRServiceAd {
    private static final String TAG = "services.KRChartboost";

    /**
     * Written only by the SDK start callback, possibly after initService has already returned
     * true; stays false until then and is set back to false if start fails.
     */
    public boolean mReady;
    private Activity mActivity;
    private Hashtable<String, String> mServiceParams;

    /**
     * The one rewarded ad held at a time; null before cacheVideoAd and again after onAdShown.
     */
    private Rewarded mRewardedAd;


    public KRChartboost() {
        mReady = false;
        mRewardedAd = null;
    }

    @Override
    public boolean initService(Hashtable<String, String> serviceParams, Activity activity) {
        mActivity = activity;
        mServiceParams = serviceParams;
        final String app_id = serviceParams.get("chartboost_appid");
        final String signature = serviceParams.get("chartboost_signature");
        // Both credentials are required; on false nothing is posted and the SDK is never started.
        if (app_id == null || signature == null) {
            Log.e(TAG, "service params missing: chartboost_appid or chartboost_signature");
            return false;
        }

        // Set consent and start the SDK on the main thread
        final Handler mainHandler = new Handler(activity.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // CCPA opt-out is always sent. "underage" equal to "true" takes priority and adds
                // non-behavioral GDPR plus COPPA; otherwise "consent" equal to "true" adds
                // behavioral GDPR; any other values add no GDPR consent. Example: underage="true"
                // and consent="true" gives non-behavioral GDPR only.
                Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE));
                if ("true".equals(mServiceParams.get("underage"))) {
                    Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
                    Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new COPPA(true));
                } else if ("true".equals(mServiceParams.get("consent"))) {
                    Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
                }

                Chartboost.setLoggingLevel(LoggingLevel.ALL);
                // The lambda runs when the start attempt completes, so mReady reflects only its
                // outcome and not this method's return value.
                Chartboost.startWithAppId(mActivity.getApplicationContext(), app_id, signature,
                        (startError) -> {
                            if (startError == null) {
                                Log.d(TAG, "Chartboost initialized.");
                                mReady = true;
                            } else {
                                Log.e(TAG, "Chartboost failed to initialize with error:"+startError.getCode().name());
                                mReady = false;
                            }
                        }
                );
            }
        });
        // True means the params were present and the start was scheduled, not that the SDK has
        // started.
        return true;
    }

    @Override
    public int getServiceStatus() {
        return 1;
    }

    @Override
    public void launchMediationTest() {}

    @Override
    public boolean hasVideoAd(String placement) {
        // Because only one ad is held, the placement argument does not choose an ad; this is false
        // before caching, while loading, and after a show has cleared the field.
        return mRewardedAd != null && mRewardedAd.isCached();
    }

    @Override
    public void cacheVideoAd(String placement) {
        RewardedCallback listener = new RewardedCallback() {
            @Override
            public void onRewardEarned(RewardEvent rewardEvent) {
                Log.d(TAG, "Chartboost rewarded - earned");
                // Type codes must match the createRequest call below so the pending show request is
                // resolved.
                KRRequestsManager.getInstance().markRequestsDoneByType(KRRequest.SRV_CHARTBOOST, KRRequest.REQ_TYPE_AD_REWARD_SHOW);
            }

            @Override
            public void onAdDismiss(DismissEvent dismissEvent) {
                Log.d(TAG, "Chartboost rewarded - dismissed");
                // A show dismissed before its reward fails; a rewarded one is no longer pending.
                KRRequestsManager.getInstance().markPendingRequestsErrorByType(KRRequest.SRV_CHARTBOOST, KRRequest.REQ_TYPE_AD_REWARD_SHOW, KRRequest.REQ_ERR_AD_REWARD_CLOSED_EARLY, "Chartboost reward video was closed before completion");
            }

            @Override
            public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
                if (cacheError != null) {
                    Log.e(TAG, "Chartboost rewarded - loaded error:" + cacheError);
                    // A load failure marks every pending request of the same type as an error,
                    // not just one request; finished ones keep their result.
                    KRRequestsManager.getInstance().markPendingRequestsErrorByType(KRRequest.SRV_CHARTBOOST, KRRequest.REQ_TYPE_AD_REWARD_SHOW, KRRequest.REQ_ERR_AD_REWARD_SHOW, "Chartboost reward video failed to load " + cacheError);
                } else {
                    Log.d(TAG, "Chartboost rewarded - loaded");
                }
            }

            @Override
            public void onAdRequestedToShow(ShowEvent showEvent) {
                Log.d(TAG, "Chartboost rewarded - requested to show");
            }

            @Override
            public void onAdShown(ShowEvent showEvent, ShowError showError) {
                Log.d(TAG, "Chartboost rewarded - shown");
                // Cleared whether or not showError is set, so hasVideoAd and
                // createRequestShowVideoAd report no ad until cacheVideoAd runs again.
                mRewardedAd = null;
            }

            @Override
            public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
                Log.d(TAG, "Chartboost rewarded - clicked");
            }

            @Override
            public void onImpressionRecorded(ImpressionEvent impressionEvent) {
                Log.d(TAG, "Chartboost rewarded - impression event");
            }
        };

        // Each call replaces any held ad with a new one on the "default" location, whatever
        // placement was passed.
        mRewardedAd = new Rewarded("default", listener, null);
        mRewardedAd.cache();
    }

    @Override
    public int createRequestShowVideoAd(String placement) {
        // The ad is shown before the request is created; when nothing is cached, -1 is returned
        // and no request exists.
        if(mRewardedAd != null && mRewardedAd.isCached()) {
            mRewardedAd.show();
            // The returned id identifies the request that the callback's reward, dismiss or
            // load-error handlers resolve by type.
            return KRRequestsManager.getInstance().createRequest(KRRequest.SRV_CHARTBOOST, KRRequest.REQ_TYPE_AD_REWARD_SHOW).mId;
        } else {
            return -1;
        }
    }
}

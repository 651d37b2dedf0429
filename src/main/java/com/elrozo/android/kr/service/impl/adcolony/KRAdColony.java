/*
 * Wraps the AdColony SDK as a rewarded-video ad service behind the KR service interfaces.
 * initService stores the params, queues SDK configuration on the main thread and registers a
 * reward listener. cacheVideoAd requests one interstitial into a single shared field, and
 * createRequestShowVideoAd shows it and registers a show request with KRRequestsManager. The
 * reward and close callbacks then settle that request by type, so initService must run first
 * because cacheVideoAd reads the stored params.
 */
package com.elrozo.android.kr.service.impl.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceAd;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

public class KRAdColony implements IKRService, IKRServiceAd {

	private static final String TAG = "services.KRAdColony";
	/**
	 * Becomes true once both params are present, even though the SDK configuration itself runs
	 * later on the main thread.
	 */
	public boolean mActive = false;
	/**
	 * One cached ad is shared by every placement; it is cleared at each new request and replaced
	 * when a fill arrives.
	 */
	private AdColonyInterstitial mAdColonyCachedAd = null;
	private Hashtable<String, String> mServiceParams;

	@Override
	public boolean initService(final Hashtable<String, String> serviceParams, final Activity activity) {
		mServiceParams = serviceParams;

		final String appId = mServiceParams.get("adcolony_appid");
		final String zoneIds = mServiceParams.get("adcolony_zoneids");
		// Both keys are required; on failure mActive stays false and no SDK call is made.
		if (appId == null || zoneIds == null) {
			Log.e(TAG, "service params missing: adcolony_appid or adcolony_zoneids");
			return false;
		}

		final AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
			@Override
			public void onReward(final AdColonyReward reward) {
				Log.d(TAG, "AdColonyRewardListener.onReward:" + reward);
				KRRequestsManager.getInstance().markRequestsDoneByType(KRRequest.SRV_ADCOLONY, KRRequest.REQ_TYPE_AD_REWARD_SHOW);
			}
		};
		// AdColony must be configured on the main thread
		final Handler handler = new Handler(activity.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				AdColony.configure(activity, appId, zoneIds);
				AdColony.setRewardListener(rewardListener);
			}
		});
		// Set before the posted configuration has run, so true only means configuration was
		// queued.
		mActive = true;
		return true;
	}

	@Override
	public int getServiceStatus() {
		// Constant 1, whatever mActive holds.
		return 1;
	}

	@Override
	public boolean hasVideoAd(String placement) {
		// The placement argument is ignored; any non-expired cached ad counts.
		return mAdColonyCachedAd != null && !mAdColonyCachedAd.isExpired();
	}

	@Override
	public void cacheVideoAd(String placement) {
		AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
			@Override
			public void onRequestFilled(final AdColonyInterstitial interstitial) {
				Log.d(TAG, "AdColonyInterstitialListener.onRequestFilled " + interstitial);
				mAdColonyCachedAd = interstitial;
			}

			@Override
			public void onRequestNotFilled(final AdColonyZone zone) {
				Log.d(TAG, "AdColonyInterstitialListener.onRequestNotFilled");
			}

			@Override
			public void onClosed(final AdColonyInterstitial interstitial) {
				Log.d(TAG, "AdColonyInterstitialListener.onClosed " + interstitial);
				// A show closed before its reward fails; a rewarded one is no longer pending.
				KRRequestsManager.getInstance().markPendingRequestsErrorByType(KRRequest.SRV_ADCOLONY, KRRequest.REQ_TYPE_AD_REWARD_SHOW, KRRequest.REQ_ERR_AD_REWARD_CLOSED_EARLY, "AdColony reward video was closed before completion");
			}
		};

		// Cleared first, so hasVideoAd reports false until this request fills; a not-filled result
		// leaves it null.
		mAdColonyCachedAd = null;
		// The whole adcolony_zoneids value is passed as the zone argument.
		if ( !AdColony.requestInterstitial(mServiceParams.get("adcolony_zoneids"), listener) ) {
			Log.e(TAG, "AdColony.requestInterstitial failed");
		}
	}

	@Override
	public void launchMediationTest() {

	}

	@Override
	public int createRequestShowVideoAd(String placement) {
		// Short-circuit means show() runs only on a live cached ad, and a request is registered
		// only if show() returns true; otherwise -1 with nothing registered. The field keeps the
		// shown ad until cacheVideoAd runs again.
		if (hasVideoAd("rewarded") && mAdColonyCachedAd.show()) {
			return KRRequestsManager.getInstance().createRequest(
					KRRequest.SRV_ADCOLONY, KRRequest.REQ_TYPE_AD_REWARD_SHOW).mId;
		}
		return -1;
	}

}

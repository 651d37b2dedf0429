/*
 * Drives service 11, which wraps the AdColony SDK, through KRGameActivity's ad calls under
 * Robolectric. Init needs both adcolony_appid and adcolony_zoneids, caching loads an ad, and a
 * show opens a request that the reward completes. The SDK's callbacks run on the main looper, so
 * idle() must run after init, cache and show before state is checked. Reflection reaches the
 * cached interstitial and its listener to imitate an early close.
 */
package com.elrozo.android.kr.service.impl.adcolony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.elrozo.android.kr.act_game.KRGameActivity;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class KRAdColonyTest {
    private KRGameActivity mGame;

    @Before
    public void startGame() {
        mGame = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        // Only the app id is set for every test; each test adds the zone ids itself, so the
        // missing-param case can be tested.
        mGame.setServiceParam("adcolony_appid", "app");
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where the ad callbacks arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsARewardedVideo() {
        mGame.setServiceParam("adcolony_zoneids", "zone");
        assertTrue(mGame.initService(11));
        idle();
        assertEquals(1, mGame.getServiceStatus(11));
        mGame.cacheVideoAd(11, "rewarded");
        idle();
        assertTrue(mGame.hasVideoAd(11, "rewarded"));
        int id = mGame.createRequestShowVideoAd(11, "rewarded");
        // Right after the show the request is still open, with status 1, until the queued reward
        // callback runs.
        assertEquals(1, mGame.getRequestStatus(id));
        idle();
        assertEquals(0, mGame.getRequestStatus(id));
        // Only checks that the call returns without throwing.
        mGame.launchMediationTest(11);
    }

    @Test
    public void initServiceNeedsAppIdAndZoneIdsAndCanBeRetried() {
        // Zone ids are missing, so init fails and nothing is kept, which lets the next call
        // succeed.
        assertFalse(mGame.initService(11));
        mGame.setServiceParam("adcolony_zoneids", "zone");
        assertTrue(mGame.initService(11));
    }

    @Test
    public void hasNoVideoAdBeforeALoadWhileLoadingOrAfterAShow() {
        mGame.setServiceParam("adcolony_zoneids", "zone");
        mGame.initService(11);
        idle();
        assertFalse(mGame.hasVideoAd(11, "rewarded"));
        // With no loaded ad, the show is refused with -1 and no request is made.
        assertEquals(-1, mGame.createRequestShowVideoAd(11, "rewarded"));
        mGame.cacheVideoAd(11, "rewarded");
        idle();
        mGame.cacheVideoAd(11, "rewarded");
        // A second cache call while an ad is ready starts a new load, and hasVideoAd is false
        // until that load finishes.
        assertFalse(mGame.hasVideoAd(11, "rewarded"));
        idle();
        mGame.createRequestShowVideoAd(11, "rewarded");
        idle();
        assertFalse(mGame.hasVideoAd(11, "rewarded"));
        // A shown ad is used up: no ad is ready and a new show is refused.
        assertEquals(-1, mGame.createRequestShowVideoAd(11, "rewarded"));
    }

    @Test
    public void aRewardCompletesOnlyThisServicesShows() {
        mGame.setServiceParam("adcolony_zoneids", "zone");
        mGame.initService(11);
        mGame.cacheVideoAd(11, "rewarded");
        idle();
        int id = mGame.createRequestShowVideoAd(11, "rewarded");
        int other = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_CHARTBOOST,
                KRRequest.REQ_TYPE_AD_REWARD_SHOW).mId;
        idle();
        assertEquals(0, mGame.getRequestStatus(id));
        assertEquals(1, mGame.getRequestStatus(other));
    }

    @Test
    public void closingBeforeTheRewardFailsTheShow() {
        mGame.setServiceParam("adcolony_zoneids", "zone");
        mGame.initService(11);
        mGame.cacheVideoAd(11, "rewarded");
        idle();
        Object adcolony = ReflectionHelpers.<Hashtable<Integer, Object>>getField(mGame, "mServices").get(11);
        // The cached interstitial and, below, its listener are private, so they are reached by
        // reflection.
        AdColonyInterstitial ad = ReflectionHelpers.getField(adcolony, "mAdColonyCachedAd");
        int id = mGame.createRequestShowVideoAd(11, "rewarded");
        // the viewer closes the ad before its end
        ReflectionHelpers.<AdColonyInterstitialListener>getField(ad, "mListener").onClosed(ad);
        // Closing before the reward ends the show request with error 41 instead of 0.
        assertEquals(41, mGame.getRequestStatus(id));
    }
}

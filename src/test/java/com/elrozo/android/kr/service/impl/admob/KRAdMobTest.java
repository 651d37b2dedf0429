/*
 * Drives service 12, which wraps the Google Mobile Ads rewarded ad, through KRGameActivity under
 * Robolectric. Init needs admob_unitid, caching loads the ad, and a show opens a request that the
 * reward completes. Completion and failure apply to the open show requests of this service.
 * Callbacks are queued on the main looper: idle() runs them all, and runOneTask runs just one so
 * that a state in mid-flow can be checked.
 */
package com.elrozo.android.kr.service.impl.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elrozo.android.kr.act_game.KRGameActivity;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class KRAdMobTest {
    private KRGameActivity mGame;

    @Before
    public void startGame() {
        mGame = Robolectric.buildActivity(KRGameActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initAndLoad() {
        mGame.setServiceParam("admob_unitid", "rewarded-unit");
        assertTrue(mGame.initService(12));
        mGame.cacheVideoAd(12, "rewarded");
        // Leaves an ad loaded and ready for the tests that start from a ready ad.
        idle();
    }

    @Test
    public void showsARewardedVideo() {
        mGame.setServiceParam("admob_unitid", "rewarded-unit");
        // Init must still succeed with the underage param set.
        mGame.setServiceParam("underage", "true");
        assertTrue(mGame.initService(12));
        idle();
        assertEquals(1, mGame.getServiceStatus(12));
        mGame.cacheVideoAd(12, "rewarded");
        idle();
        assertTrue(mGame.hasVideoAd(12, "rewarded"));
        int id = mGame.createRequestShowVideoAd(12, "rewarded");
        assertEquals(1, mGame.getRequestStatus(id));
        idle();
        assertEquals(0, mGame.getRequestStatus(id));
        mGame.launchMediationTest(12);
        idle();
        // The mediation test opens the ad inspector; its closing is seen only as a log line under
        // the services.KRAdMob tag.
        assertTrue(ShadowLog.getLogsForTag("services.KRAdMob").stream()
                .anyMatch(log -> log.msg.equals("launchMediationTest: ad inspector closed")));
    }

    @Test
    public void initServiceNeedsTheUnitIdAndCanBeRetried() {
        // Without the unit id init fails and keeps nothing, so it can be retried once the param is
        // set.
        assertFalse(mGame.initService(12));
        mGame.setServiceParam("admob_unitid", "rewarded-unit");
        assertTrue(mGame.initService(12));
    }

    @Test
    public void hasNoVideoAdBeforeALoadWhileLoadingOrAfterAShow() {
        mGame.setServiceParam("admob_unitid", "rewarded-unit");
        mGame.initService(12);
        assertFalse(mGame.hasVideoAd(12, "rewarded"));
        // Nothing is loaded yet, so the show is refused with -1.
        assertEquals(-1, mGame.createRequestShowVideoAd(12, "rewarded"));
        mGame.cacheVideoAd(12, "rewarded");
        idle();
        mGame.cacheVideoAd(12, "rewarded");
        // One task only: the second load is still under way, and hasVideoAd must be false during
        // it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(mGame.hasVideoAd(12, "rewarded"));
        idle();
        mGame.createRequestShowVideoAd(12, "rewarded");
        idle();
        assertFalse(mGame.hasVideoAd(12, "rewarded"));
        // After a show the ad is used up and a further show gets -1.
        assertEquals(-1, mGame.createRequestShowVideoAd(12, "rewarded"));
    }

    @Test
    public void aRewardCompletesEveryPendingShow() {
        initAndLoad();
        int first = mGame.createRequestShowVideoAd(12, "rewarded");
        int second = mGame.createRequestShowVideoAd(12, "rewarded");
        idle();
        assertEquals(0, mGame.getRequestStatus(first));
        // One reward completes both open show requests, not only the first.
        assertEquals(0, mGame.getRequestStatus(second));
    }

    @Test
    public void aLoadFailureFailsThePendingShowsOnly() {
        initAndLoad();
        int done = mGame.createRequestShowVideoAd(12, "rewarded");
        idle();
        int pending = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_ADMOB,
                KRRequest.REQ_TYPE_AD_REWARD_SHOW).mId;
        shadowOf((ConnectivityManager) mGame.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        mGame.cacheVideoAd(12, "rewarded");
        idle();
        assertEquals(0, mGame.getRequestStatus(done));
        // The load failure errors the open show request with 40, leaves the finished one at 0, and
        // leaves no ad ready.
        assertEquals(40, mGame.getRequestStatus(pending));
        assertFalse(mGame.hasVideoAd(12, "rewarded"));
    }

    @Test
    public void aShowAfterACacheCallShowsTheLoadedAd() {
        initAndLoad();
        mGame.cacheVideoAd(12, "rewarded");
        int id = mGame.createRequestShowVideoAd(12, "rewarded");
        idle();
        // A cache call while an ad is already loaded does not stop the next show from using that
        // ad.
        assertEquals(0, mGame.getRequestStatus(id));
    }

    @Test
    public void closingBeforeTheRewardFailsThePendingShows() {
        initAndLoad();
        int id = mGame.createRequestShowVideoAd(12, "rewarded");
        Object admob = ReflectionHelpers.<Hashtable<Integer, Object>>getField(mGame, "mServices").get(12);
        FullScreenContentCallback callback = ReflectionHelpers.getField(
                ReflectionHelpers.getField(admob, "mRewardedAd"), "mFullScreenContentCallback");
        // Runs one queued task so the show is under way before the dismissal below.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // the viewer closes the ad before its end
        callback.onAdDismissedFullScreenContent();
        // A dismissal without a reward fails the open show request with 41.
        assertEquals(41, mGame.getRequestStatus(id));
    }
}

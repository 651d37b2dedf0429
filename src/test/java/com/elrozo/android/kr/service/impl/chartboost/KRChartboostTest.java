/*
 * Robolectric tests drive the Chartboost service, id 10, through the game activity: init, caching
 * a rewarded video, showing it, and the status of the requests this creates. Each test starts from
 * a fresh activity with only the app id set. It adds the signature when init must succeed. It runs
 * the main looper with idle() so posted load and show results land before the asserts. A request
 * reads status 1 right after it is created and 0 once the looper has run.
 */
package com.elrozo.android.kr.service.impl.chartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.DismissEvent;
import com.elrozo.android.kr.act_game.KRGameActivity;
import com.elrozo.android.kr.service.KRRequestsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class KRChartboostTest {
    private KRGameActivity mGame;

    @Before
    public void startGame() {
        mGame = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        // Only the app id is set here, because initServiceNeedsAppIdAndSignatureAndCanBeRetried
        // needs the signature to be absent at first.
        mGame.setServiceParam("chartboost_appid", "app");
    }

    /**
     * Runs every task queued on the main looper, where the service delivers its results. Asserts
     * made before this call still see the earlier state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsARewardedVideo() {
        mGame.setServiceParam("chartboost_signature", "signature");
        mGame.setServiceParam("consent", "true");
        assertTrue(mGame.initService(10));
        idle();
        assertEquals(1, mGame.getServiceStatus(10));
        mGame.cacheVideoAd(10, "rewarded");
        idle();
        assertTrue(mGame.hasVideoAd(10, "rewarded"));
        // A show request is made only after hasVideoAd is true, since without a loaded ad the call
        // returns -1.
        int id = mGame.createRequestShowVideoAd(10, "rewarded");
        assertEquals(1, mGame.getRequestStatus(id));
        idle();
        assertEquals(0, mGame.getRequestStatus(id));
        // Called last with no assert, so the test only checks that it does not throw once the
        // service is up.
        mGame.launchMediationTest(10);
    }

    @Test
    public void initServiceNeedsAppIdAndSignatureAndCanBeRetried() {
        assertFalse(mGame.initService(10));
        mGame.setServiceParam("chartboost_signature", "signature");
        // The failed first call leaves the service open to a retry: the same id initialises once
        // the signature is added.
        assertTrue(mGame.initService(10));
    }

    @Test
    public void hasNoVideoAdBeforeALoadWhileLoadingOrAfterAShow() {
        mGame.setServiceParam("chartboost_signature", "signature");
        mGame.initService(10);
        idle();
        assertFalse(mGame.hasVideoAd(10, "rewarded"));
        assertEquals(-1, mGame.createRequestShowVideoAd(10, "rewarded"));
        mGame.cacheVideoAd(10, "rewarded");
        idle();
        // The first load finished at the idle above, and this second call starts a new one. While
        // it is queued, hasVideoAd is false even though an ad was already loaded.
        mGame.cacheVideoAd(10, "rewarded");
        assertFalse(mGame.hasVideoAd(10, "rewarded"));
        idle();
        mGame.createRequestShowVideoAd(10, "rewarded");
        idle();
        assertFalse(mGame.hasVideoAd(10, "rewarded"));
        // A show uses up the loaded ad, so a new show request is refused with -1 until another
        // load completes.
        assertEquals(-1, mGame.createRequestShowVideoAd(10, "rewarded"));
    }

    @Test
    public void aLoadErrorFailsThePendingShowsOnlyAndAnEarlyCloseFailsItsShow() {
        mGame.setServiceParam("chartboost_signature", "signature");
        mGame.initService(10);
        mGame.cacheVideoAd(10, "rewarded");
        idle();
        int done = mGame.createRequestShowVideoAd(10, "rewarded");
        idle();
        // A request made directly through the shared manager with service id 10 and type 300. It
        // waits on the service without any show having started.
        int pending = KRRequestsManager.getInstance().createRequest(10, 300).mId;
        // Clearing the active network makes the next cache call end in a load error.
        shadowOf((ConnectivityManager) mGame.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        mGame.cacheVideoAd(10, "rewarded");
        idle();
        // The show that already finished keeps its 0, while the request still open when the load
        // fails ends with 40.
        assertEquals(0, mGame.getRequestStatus(done));
        assertEquals(40, mGame.getRequestStatus(pending));
        assertFalse(mGame.hasVideoAd(10, "rewarded"));

        // the viewer closes the ad before its end
        int closed = KRRequestsManager.getInstance().createRequest(10, 300).mId;
        // Reflection reaches the service object in the activity's mServices table and the callback
        // of its mRewardedAd. It fires a dismiss with no reward before it, and the open request
        // then ends with 41.
        Object chartboost = ReflectionHelpers.<Hashtable<Integer, Object>>getField(mGame, "mServices").get(10);
        ReflectionHelpers.<RewardedCallback>getField(ReflectionHelpers.getField(chartboost, "mRewardedAd"),
                "mCallback").onAdDismiss(new DismissEvent());
        assertEquals(41, mGame.getRequestStatus(closed));
    }
}

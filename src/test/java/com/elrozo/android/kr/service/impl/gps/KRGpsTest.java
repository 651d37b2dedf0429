package com.elrozo.android.kr.service.impl.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elrozo.android.kr.act_game.KRGameActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KRGpsTest {
    private static final int GPS = 1;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KRGameActivity started() {
        KRGameActivity game = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        assertEquals(true, game.initService(GPS));
        return game;
    }

    /** The user picks the account on the sign-in screen that doServiceSignIn opens. */
    private static void signIn(KRGameActivity game, String account) {
        game.doServiceSignIn(GPS);
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9000, screen.requestCode);
        Intent chosen = account == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
        shadowOf(game).receiveResult(screen.intent, Activity.RESULT_OK, chosen);
        idle();
    }

    private static KRGameActivity signedIn(String account) {
        KRGameActivity game = started();
        signIn(game, account);
        return game;
    }

    private static int push(KRGameActivity game, int idx, int progress, String data, boolean overwrite) {
        return game.createRequestPushSlot(GPS, idx, "slot_" + (idx + 1) + ".lua", progress, data, overwrite);
    }

    @Test
    public void signsInAndOut() {
        KRGameActivity game = started();
        assertEquals(0, game.getServiceStatus(GPS));
        assertEquals(-1, game.createRequestDoSignIn(GPS));

        signIn(game, null);
        assertEquals(0, game.getServiceStatus(GPS));

        signIn(game, "player1");
        assertEquals(1, game.getServiceStatus(GPS));
        assertEquals("player1", game.getCloudIdentity(GPS));

        // a remembered account signs in silently, without the sign-in screen
        game.doServiceSignIn(GPS);
        idle();
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(1, game.getServiceStatus(GPS));

        game.doServiceSignOut(GPS);
        idle();
        assertEquals(0, game.getServiceStatus(GPS));
        assertEquals("", game.getCloudIdentity(GPS));
    }

    @Test
    public void showsAchievementsAndLeaderboards() {
        KRGameActivity game = signedIn("player1");
        game.unlockAchievement(GPS, "first_blood");
        game.submitScore(GPS, "stars", 50);
        game.submitScore(GPS, "stars", 20);
        idle();

        game.showAchievements(GPS);
        idle();
        ShadowActivity.IntentForResult achievements = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9002, achievements.requestCode);
        assertEquals(Arrays.asList("first_blood"), achievements.intent.getStringArrayListExtra("unlocked"));

        game.showLeaderboard(GPS, "stars");
        idle();
        ShadowActivity.IntentForResult leaderboard = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9003, leaderboard.requestCode);
        assertEquals(50, leaderboard.intent.getLongExtra("score", 0));

        // result 10001 from a games screen signs out
        shadowOf(game).receiveResult(achievements.intent, 10001, null);
        idle();
        assertEquals(0, game.getServiceStatus(GPS));
    }

    @Test
    public void keepsSavedGamesInSlots() {
        KRGameActivity game = signedIn("player1");
        int first = push(game, 0, 5, "first", false);
        int third = push(game, 2, 7, "third", false);
        idle();
        assertEquals(0, game.getRequestStatus(first));
        assertEquals(0, game.getRequestStatus(third));
        assertEquals("first", game.getCachedSlot(GPS, 0));

        // slot i is read back from "slot_(i+1).lua"; the empty slot 1 counts as success
        int sync = game.createRequestSyncSlots(GPS, new int[3]);
        assertEquals(1, game.getRequestStatus(sync));
        idle();
        assertEquals(0, game.getRequestStatus(sync));
        assertEquals("", game.getRequestErrorMessage(sync));
        assertEquals("first", game.getCachedSlot(GPS, 0));
        assertNull(game.getCachedSlot(GPS, 1));
        assertEquals("third", game.getCachedSlot(GPS, 2));

        // delete empties the cache at once, the cloud slot later
        int delete = game.createRequestDeleteSlot(GPS, 0);
        assertNull(game.getCachedSlot(GPS, 0));
        idle();
        assertEquals(0, game.getRequestStatus(delete));
        sync = game.createRequestSyncSlots(GPS, new int[3]);
        idle();
        assertEquals(0, game.getRequestStatus(sync));
        assertNull(game.getCachedSlot(GPS, 0));
        assertEquals("third", game.getCachedSlot(GPS, 2));
    }

    @Test
    public void pushKeepsARemoteFurtherAlongUnlessOverwriting() {
        KRGameActivity game = signedIn("player1");
        push(game, 0, 13, "old", false);
        push(game, 1, 14, "old", false);
        push(game, 2, 11, "old version_string", false);
        idle();

        push(game, 0, 10, "new", false); // no version_string, 3 ahead: overwritten
        int kept = push(game, 1, 10, "new", false); // no version_string, 4 ahead: kept
        push(game, 2, 10, "new", false); // with version_string, ahead: kept
        idle();
        assertEquals(0, game.getRequestStatus(kept)); // a skipped push is finished
        game.createRequestSyncSlots(GPS, new int[3]);
        idle();
        assertEquals("new", game.getCachedSlot(GPS, 0));
        assertEquals("old", game.getCachedSlot(GPS, 1));
        assertEquals("old version_string", game.getCachedSlot(GPS, 2));

        push(game, 1, 10, "forced", true);
        idle();
        game.createRequestSyncSlots(GPS, new int[3]);
        idle();
        assertEquals("forced", game.getCachedSlot(GPS, 1));
    }

    @Test
    public void withoutAnAccountCallsAnswerAsWritten() {
        KRGameActivity game = started();
        game.unlockAchievement(GPS, "first_blood");
        game.submitScore(GPS, "stars", 50);
        game.showAchievements(GPS);
        game.showLeaderboard(GPS, "stars");
        idle();
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(-1, game.createRequestSyncSlots(GPS, new int[3]));
        assertEquals(-1, push(game, 0, 1, "data", true));
        assertEquals(-1, game.createRequestDeleteSlot(GPS, 0));
        assertEquals("", game.getCloudIdentity(GPS));
        assertNull(game.getCachedSlot(GPS, 0));
    }

    @Test
    public void savedGamesDisabledFailsPendingRequestsOnly() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = {null};
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        try {
            KRGameActivity game = signedIn("player1");
            int done = push(game, 0, 1, "data", false);
            idle();
            int sync = game.createRequestSyncSlots(GPS, new int[3]);
            int delete = game.createRequestDeleteSlot(GPS, 0);

            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException(
                    "Cannot use snapshots without enabling the 'Saved Game' feature in the Play console"));
            assertNull(handedOn[0]);
            assertEquals(19, game.getRequestStatus(sync));
            assertEquals(19, game.getRequestStatus(delete));
            assertEquals("Google Play Saved Games disabled in Console", game.getRequestErrorMessage(sync));
            assertEquals(0, game.getRequestStatus(done));

            RuntimeException other = new RuntimeException("other");
            handler.uncaughtException(Thread.currentThread(), other);
            assertSame(other, handedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}

/*
 * Robolectric tests drive the channel service with id 31 through the game activity: sign-in and
 * sign-out, cloud files, channel pages, and the quit prompt. The channel answers sign-in and quit
 * with an AlertDialog. answer() runs the main looper, clicks a button on the latest dialog and
 * runs the looper again, after which the request status can be read. Sign-in state and cloud files
 * outlive one activity: a second start() in the same test is already signed in and reads files
 * pushed by the first.
 */
package com.elrozo.android.kr.service.impl.e2w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elrozo.android.kr.act_game.KRGameActivity;
import com.elrozo.android.kr.service.KRRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KRE2WSdkTest {
    private static KRGameActivity start() {
        KRGameActivity game = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        // initService must succeed for id 31 with no service params set.
        assertTrue(game.initService(31));
        return game;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player answers the dialog the channel shows. */
    private static void answer(int button) {
        // The first idle lets the dialog appear, and the second delivers the click's result to the
        // waiting request.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void signIn(KRGameActivity game) {
        // A sign-in that the player accepts must end at status 0, leaving the channel signed in
        // for the caller.
        int id = game.createRequestDoAuth(31);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, game.getRequestStatus(id));
    }

    @Test
    public void signsInThroughTheChannelAndOut() {
        KRGameActivity game = start();
        assertEquals(1, game.getServiceStatus(31));
        assertFalse(game.isAuth(31));
        assertEquals("", game.getChannelUserID(31));

        // Status 1 while the dialog waits for the player.
        int id = game.createRequestDoAuth(31);
        assertEquals(1, game.getRequestStatus(id));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, game.getRequestStatus(id));
        assertTrue(game.isAuth(31));
        String player = game.getChannelUserID(31);
        assertFalse(player.isEmpty());

        // doDeauth takes effect at once, with no request or looper run.
        game.doDeauth(31);
        assertFalse(game.isAuth(31));
        assertEquals("", game.getChannelUserID(31));

        // the same player signs in again under the same id
        signIn(game);
        // The channel user id after signing in again is the same string as before the sign-out.
        assertEquals(player, game.getChannelUserID(31));
    }

    @Test
    public void pushesPullsAndDeletesCloudFiles() {
        KRGameActivity game = start();
        signIn(game);
        int push = game.createRequestPushCloudFile(31, "save.lua", "stars=3", false);
        // Until the looper runs, the local cache holds no copy of the pushed file.
        assertNull(game.getCachedCloudFile(31, "save.lua"));
        idle();
        assertEquals(0, game.getRequestStatus(push));
        assertEquals("stars=3", game.getCachedCloudFile(31, "save.lua"));

        // a second run of the game reads the file back from the cloud
        KRGameActivity next = start();
        assertTrue(next.isAuth(31));
        int pull = next.createRequestPullCloudFile(31, "save.lua");
        // Pulling a name that was never pushed still ends at 0. The cache simply has no entry for
        // it.
        int absent = next.createRequestPullCloudFile(31, "other.lua");
        idle();
        assertEquals(0, next.getRequestStatus(pull));
        assertEquals("stars=3", next.getCachedCloudFile(31, "save.lua"));
        assertEquals(0, next.getRequestStatus(absent));
        assertNull(next.getCachedCloudFile(31, "other.lua"));

        int delete = next.createRequestDeleteCloudFile(31, "save.lua");
        idle();
        assertEquals(0, next.getRequestStatus(delete));
        assertNull(next.getCachedCloudFile(31, "save.lua"));
        // A pull after a delete behaves like one for a name never pushed: status 0 and nothing
        // cached.
        pull = next.createRequestPullCloudFile(31, "save.lua");
        idle();
        assertEquals(0, next.getRequestStatus(pull));
        assertNull(next.getCachedCloudFile(31, "save.lua"));
    }

    @Test
    public void opensTheChannelsPages() {
        KRGameActivity game = start();
        // Without e2w_url_forum and e2w_more_games_url the page url is empty and hasMoreGames is
        // false. Setting the params later is enough, with no new init.
        assertEquals("", game.getChannelUrl(31, "forum"));
        assertFalse(game.hasMoreGames(31));
        game.setServiceParam("e2w_url_forum", "https://forum.example/");
        game.setServiceParam("e2w_more_games_url", "https://games.example/");
        assertEquals("https://forum.example/", game.getChannelUrl(31, "forum"));
        assertTrue(game.hasMoreGames(31));

        // After the looper runs, the page opens as an ACTION_VIEW intent with the url as its data.
        // showMoreGames opens the more-games url the same way.
        game.openChannelUrl(31, "https://forum.example/");
        idle();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://forum.example/", page.getDataString());
        game.showMoreGames(31);
        idle();
        assertEquals("https://games.example/", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void authAndCloudFailWhileSignedOut() {
        KRGameActivity game = start();
        int auth = game.createRequestDoAuth(31);
        // Declining the sign-in dialog ends the request with REQ_ERR_AUTH and leaves the channel
        // signed out.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(KRRequest.REQ_ERR_AUTH, game.getRequestStatus(auth));
        assertFalse(game.isAuth(31));

        // While signed out, each cloud request has already failed when its id is returned, with no
        // looper run, and each kind has its own error code.
        assertEquals(KRRequest.REQ_ERR_CLOUDFILE_PULL, game.getRequestStatus(game.createRequestPullCloudFile(31, "save.lua")));
        assertEquals(KRRequest.REQ_ERR_CLOUDFILE_PUSH, game.getRequestStatus(game.createRequestPushCloudFile(31, "save.lua", "x", true)));
        assertEquals(KRRequest.REQ_ERR_CLOUDFILE_DELETE, game.getRequestStatus(game.createRequestDeleteCloudFile(31, "save.lua")));
    }

    @Test
    public void reportsTheQuitPromptsAnswer() {
        KRGameActivity game = start();
        // Empty until a quit prompt has been answered, and empty again while a new prompt is open.
        assertEquals("", game.checkQuitGameStatus(31));

        int stay = game.createRequestQuitGame(31);
        // Cancelling ends the request with REQ_ERR_QUIT and sets the status string to cancel.
        // Accepting ends it at 0 with quit.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(KRRequest.REQ_ERR_QUIT, game.getRequestStatus(stay));
        assertEquals("cancel", game.checkQuitGameStatus(31));

        int quit = game.createRequestQuitGame(31);
        assertEquals("", game.checkQuitGameStatus(31));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, game.getRequestStatus(quit));
        assertEquals("quit", game.checkQuitGameStatus(31));
    }
}

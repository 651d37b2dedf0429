/*
 * Robolectric tests check the messaging service with id 52. They cover the notification-permission
 * flags it reports, the request that asks for that permission, and the token and ids that arrive
 * after init. The ask request is resolved through the activity's onRequestPermissionsResult with
 * request code 5200, and the flags are read again from each answer. Flags are also taken from the
 * permission state at init, and the token and ids are kept across activities.
 */
package com.elrozo.android.kr.service.impl.firebase_m;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.elrozo.android.kr.act_game.KRGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KRFirebaseMessagingTest {
    /**
     * POST_NOTIFICATIONS is the only permission the tests pass back in results.
     */
    private static final String[] PERMISSION = {Manifest.permission.POST_NOTIFICATIONS};

    private static KRGameActivity started() {
        KRGameActivity a = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        a.initService(52);
        return a;
    }

    @Test
    public void askPermissionIsDoneByItsResult() {
        KRGameActivity a = started();
        // A fresh run reports the permission as not granted, asking as allowed, and no rationale.
        assertFalse(a.getMessagingPermissionGranted(52));
        assertTrue(a.getMessagingShouldRequestPermission(52));
        assertFalse(a.getMessagingShouldShowRationale(52));

        int id = a.createRequestMessagingAskPermission(52);
        assertEquals(5200, shadowOf(a).getLastRequestedPermission().requestCode);
        // A result with another request code, here 1, leaves the ask request at status 1.
        a.onRequestPermissionsResult(1, PERMISSION, new int[] {0});
        assertEquals(1, a.getRequestStatus(id));
        // Set before the refusal so the flags read after it see a rationale to show.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION[0], true);
        // A refusal (-1) still ends the request at 0: the request reports that the prompt
        // finished, not that permission was granted.
        a.onRequestPermissionsResult(5200, PERMISSION, new int[] {-1});
        assertEquals(0, a.getRequestStatus(id));
        // the flags follow the answer
        assertFalse(a.getMessagingPermissionGranted(52));
        assertTrue(a.getMessagingShouldRequestPermission(52));
        assertTrue(a.getMessagingShouldShowRationale(52));

        a.createRequestMessagingAskPermission(52);
        // A grant (0) flips all three flags: granted, no further asking, no rationale.
        a.onRequestPermissionsResult(5200, PERMISSION, new int[] {0});
        assertTrue(a.getMessagingPermissionGranted(52));
        assertFalse(a.getMessagingShouldRequestPermission(52));
        assertFalse(a.getMessagingShouldShowRationale(52));
    }

    @Test
    public void tokenAndIdsArriveLaterAndAreKept() {
        KRGameActivity a = started();
        // The token is null and the ids empty until the looper runs the asynchronous fetch.
        assertNull(a.getMessagingToken(52));
        assertEquals("", a.getMessagingIds(52));
        shadowOf(Looper.getMainLooper()).idle();
        String token = a.getMessagingToken(52);
        assertFalse(token.isEmpty());
        // The ids string begins with the Firebase Installation ID label followed by a non-empty
        // value.
        assertTrue(a.getMessagingIds(52).matches("Firebase Installation ID:.+"));

        // A second activity gets the same token and ids, so both outlive the first activity.
        KRGameActivity again = started();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token, again.getMessagingToken(52));
        assertEquals(a.getMessagingIds(52), again.getMessagingIds(52));
    }

    @Test
    public void flagsFollowThePermissionAtInit() {
        // Flags are read at init: the rationale setting and the grant are made before started(),
        // with no ask request at all.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION[0], true);
        assertTrue(started().getMessagingShouldShowRationale(52));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        KRGameActivity granted = started();
        assertTrue(granted.getMessagingPermissionGranted(52));
        assertFalse(granted.getMessagingShouldRequestPermission(52));
    }
}

/*
 * One Robolectric test covers syncing remote config through the service with id 50. A sync request
 * fetches the published template, after which single values and the key list can be read. Without
 * the firebase_rc_debug_on param, a later sync in the same run keeps the values already fetched.
 * With the param set, a new activity's sync picks up the newer template.
 */
package com.elrozo.android.kr.service.impl.firebase_rc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrozo.android.kr.act_game.KRGameActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KRFirebaseRemoteConfigTest {
    @Test
    public void syncGivesTheRemoteValuesOncePerFetchInterval() {
        KRGameActivity a = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        a.initService(50);
        // Empty before any sync, even though the service is initialised.
        assertEquals("", a.getRemoteConfigKeys(50));
        FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
        // Puts values on the server side for the next fetch to return.
        remote.publishTemplate(Map.of("b", "2", "a", "1"));

        int id = a.createRequestSyncRemoteConfig(50);
        assertEquals(1, a.getRequestStatus(id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.getRequestStatus(id));
        assertEquals("1", a.getRemoteConfigString(50, "a"));
        // A key absent from the template reads as an empty string, not null.
        assertEquals("", a.getRemoteConfigString(50, "missing"));
        // Keys come out as a then b, each followed by a comma, the last one included, although the
        // template listed b first.
        assertEquals("a,b,", a.getRemoteConfigKeys(50));

        // no debug: a sync within 12 hours keeps the fetched values
        remote.publishTemplate(Map.of("a", "new"));
        // 61 seconds pass: enough for the debug interval but not the normal one, so this sync
        // keeps the old value 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        a.createRequestSyncRemoteConfig(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", a.getRemoteConfigString(50, "a"));

        // debug on (any value, even ""): a minute is enough
        KRGameActivity debug = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        debug.setServiceParam("firebase_rc_debug_on", "");
        debug.initService(50);
        debug.createRequestSyncRemoteConfig(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new", debug.getRemoteConfigString(50, "a"));
    }
}

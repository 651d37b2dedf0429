/*
 * One Robolectric test logs events through the analytics service with id 51 and reads them back
 * from FirebaseAnalytics in the order they were logged.
 */
package com.elrozo.android.kr.service.impl.firebase_a;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.util.Pair;

import com.elrozo.android.kr.act_game.KRGameActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KRFirebaseAnalyticsTest {
    @Test
    public void logsEventsInOrderWithTheirParams() {
        KRGameActivity a = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        assertTrue(a.initService(51));
        a.logAnalyticsEvent(51, "level_start", "level", "3");
        // An empty param name and a null value each still log the event, but with no params Bundle
        // at all.
        a.logAnalyticsEvent(51, "no_name", "", "x");
        a.logAnalyticsEvent(51, "no_value", "p", null);
        // The string is split on ;; into name==value pairs, and a pair with no value, such as b or
        // c==, is stored as ".". The bundle ends with three keys: a=1, b=. and c=.
        a.logAnalyticsEventMultiparam(51, "multi", "a==1;;b;;c==");

        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(a).getEvents();
        assertEquals(4, events.size());
        assertEquals("level_start", events.get(0).first);
        assertEquals("3", events.get(0).second.getString("level"));
        assertNull(events.get(1).second);
        assertNull(events.get(2).second);
        Bundle multi = events.get(3).second;
        assertEquals(3, multi.size());
        assertEquals("1", multi.getString("a"));
        assertEquals(".", multi.getString("b"));
        assertEquals(".", multi.getString("c"));
    }
}

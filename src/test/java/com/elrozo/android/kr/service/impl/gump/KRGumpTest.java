package com.elrozo.android.kr.service.impl.gump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrozo.android.kr.act_game.KRGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KRGumpTest {
    private KRGameActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        activity.initService(4);
    }

    /** Runs a request to its end on the main looper and checks it succeeded. */
    private void finish(int id) {
        assertEquals(1, activity.getRequestStatus(id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getRequestStatus(id));
    }

    /** What the consent stand-in logged for the last update it was sent. */
    private String lastUpdate() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ump.ConsentInformation");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void consentIsSyncedGatheredAndReset() {
        assertEquals(0, activity.getConsentStatus(4));
        activity.addConsentTestGeography(4, "eea");
        activity.addConsentTestDevice(4, "0123ABCD");

        finish(activity.createRequestSyncConsentStatus(4));
        assertEquals(2, activity.getConsentStatus(4));

        finish(activity.createRequestShowConsentForm(4));
        assertEquals(3, activity.getConsentStatus(4));

        finish(activity.createRequestShowConsentOptions(4));
        assertEquals(3, activity.getConsentStatus(4));

        activity.resetConsentStatus(4);
        assertEquals(0, activity.getConsentStatus(4));
    }

    @Test
    public void consentFormNeedsAKnownStatus() {
        assertEquals(-1, activity.createRequestShowConsentForm(4));

        finish(activity.createRequestSyncConsentStatus(4));
        assertEquals(1, activity.getConsentStatus(4));
        // not required: the form completes and the status stays
        finish(activity.createRequestShowConsentForm(4));
        assertEquals(1, activity.getConsentStatus(4));

        activity.resetConsentStatus(4);
        assertEquals(-1, activity.createRequestShowConsentForm(4));
    }

    @Test
    public void testDeviceAndGeographyReachOnlyTheNextSync() {
        finish(activity.createRequestSyncConsentStatus(4));
        assertTrue(lastUpdate().endsWith("test devices []"));

        activity.addConsentTestGeography(4, "eea");
        activity.addConsentTestDevice(4, "0123ABCD");
        assertEquals(1, activity.getConsentStatus(4));

        finish(activity.createRequestSyncConsentStatus(4));
        assertEquals(2, activity.getConsentStatus(4));
        assertTrue(lastUpdate().endsWith("test devices [0123ABCD]"));

        // an unknown name leaves eea in force
        activity.addConsentTestGeography(4, "moon");
        finish(activity.createRequestSyncConsentStatus(4));
        assertEquals(2, activity.getConsentStatus(4));

        activity.addConsentTestGeography(4, "not_eea");
        finish(activity.createRequestSyncConsentStatus(4));
        assertEquals(1, activity.getConsentStatus(4));
    }
}

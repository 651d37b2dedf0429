/*
 * Robolectric tests check the licence service with id 3 through enforceLicense and the
 * check-licence request, with and without a developer public key in the app metadata. Each test
 * starts from a fresh activity with the service initialised. setPublicKey writes the key after
 * init, and a check still finds it. getLicenseStatus is -1 before any answer and 2 after the
 * refusal these tests get. Only enforceLicense follows that refusal with a paywall IntentSender.
 */
package com.elrozo.android.kr.service.impl.glvl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrozo.android.kr.act_game.KRGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The licence stand-in always refuses. A refusal through enforceLicense posts finish and
 * System.exit: those tests never let the main looper run past the refusal itself.
 */
@RunWith(RobolectricTestRunner.class)
public class KRGlvl2Test {
    private KRGameActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        activity.initService(3);
    }

    /** The test's own key: the manifest ships none. */
    private void setPublicKey() {
        // Written into the installed package's metadata after initService, yet the check below
        // still uses it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("developer_public_key", "dGVzdCBrZXk=");
    }

    @Test
    public void enforceLicenseShowsThePaywallOnRefusal() {
        setPublicKey();
        // The check's answer comes through the main looper, so the status is still -1 right after
        // the call.
        activity.enforceLicense(3);
        assertEquals(-1, activity.getLicenseStatus(3));

        // only the refusal runs; the finish and exit it posts stay queued
        shadowOf(Looper.getMainLooper()).runOneTask();

        // The single task run was the refusal: status 2, no payload or data, and a paywall
        // launched through an IntentSender.
        assertEquals(2, activity.getLicenseStatus(3));
        assertNull(activity.getLicensePayload(3));
        assertNull(activity.getLicenseData(3));
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void checkLicenseRequestRecordsRefusalWithoutPaywall() {
        setPublicKey();
        int id = activity.createRequestCheckLicense(3);
        assertEquals(1, activity.getRequestStatus(id));
        assertEquals(-1, activity.getLicenseStatus(3));

        // Running the whole queue is harmless on this path, which queues no finish or exit, as the
        // isFinishing check confirms.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, activity.getRequestStatus(id));
        assertEquals(2, activity.getLicenseStatus(3));
        assertNull(activity.getLicensePayload(3));
        assertNull(activity.getLicenseData(3));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutPublicKeyNoCheckStarts() {
        // With no developer_public_key the request is refused at once with -1, and enforceLicense
        // changes nothing even after the looper runs.
        assertEquals(-1, activity.createRequestCheckLicense(3));
        activity.enforceLicense(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-1, activity.getLicenseStatus(3));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }
}

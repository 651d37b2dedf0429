/*
 * Exercises KRGameActivity's service plumbing under Robolectric: lifecycle and result callbacks
 * handed on to services, deep links taken from launch and new intents, services made by numeric
 * id, request deletion, system-property strings, MD5 helpers, safe-area insets, the GMT offset
 * format and the store link. RecordingService is put into the activity's private mServices map by
 * reflection, so each callback the activity passes on shows up as a string, in order. Each test
 * builds its activity with setup(), so create, start and resume have run before any service is
 * added.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceActivityEventsExtra;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class KRGameActivityServicesTest {

    /** A service that records each activity event handed to it. */
    public static class RecordingService implements IKRService, IKRServiceActivityEvents, IKRServiceActivityEventsExtra {
        /**
         * Compared as a whole list in the first test; the create, start and resume of setup() are
         * absent because the service is added afterwards.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Returned from onBackPressed: true makes the activity keep the back press and stay open,
         * false lets it finish, as the end of the first test checks.
         */
        boolean keepBack;

        /**
         * Fixed answers: the service goes straight into the map, so the activity never calls
         * initService on it in these tests.
         */
        public int getServiceStatus() { return 1; }
        public boolean initService(Hashtable<String, String> params, Activity activity) { return true; }
        public void onActivityResult(int requestCode, int resultCode, Intent intent) { events.add("result " + requestCode); }
        public boolean onBackPressed() { events.add("back"); return keepBack; }
        public void onDestroy() { events.add("destroy"); }
        public void onNewIntent(Intent intent) { events.add("intent"); }
        public void onPause() { events.add("pause"); }
        public void onResume() { events.add("resume"); }
        public void onStart() { events.add("start"); }
        public void onStop() { events.add("stop"); }
        public void onConfigurationChanged(Configuration configuration) { events.add("configuration"); }
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { events.add("permissions " + requestCode); }
        public void onRestart() { events.add("restart"); }
        public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) { events.add("save"); }
        /**
         * Records nothing, so it never appears in the expected event list.
         */
        public void setSavedInstanceState(Bundle bundle) { }
    }

    @SuppressWarnings("unchecked")
    private static RecordingService addRecordingService(KRGameActivity activity) {
        RecordingService service = new RecordingService();
        ((Map<Integer, IKRService>)ReflectionHelpers.getField(activity, "mServices")).put(7, service);
        return service;
    }

    @Test
    public void lifecycleReachesTheServicesAndBackIsKeptWhenOneSaysSo() throws Exception {
        ActivityController<KRGameActivity> controller = Robolectric.buildActivity(KRGameActivity.class).setup();
        KRGameActivity activity = controller.get();
        activity.setServiceParam("url", "https://example.org/");
        // Service 90 needs the "url" param before initService, as
        // servicesAreMadeByIdCachedAndRetried shows.
        assertTrue(activity.initService(90));
        RecordingService service = addRecordingService(activity);

        // A restart makes Android call onRestart and then onStart, which is why "restart" comes
        // before "start" and "resume" in the expected list.
        controller.pause().stop().restart().resume();
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(6, new String[0], new int[0]);
        // the activity handles a rotation itself rather than being recreated (which would exit)
        int handled = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).configChanges;
        // Only when orientation is declared in configChanges does the controller deliver
        // onConfigurationChanged to the live instance instead of recreating it.
        assertTrue((handled & ActivityInfo.CONFIG_ORIENTATION) != 0);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        // The same instance after the change proves there was no recreation; the recorder also
        // logs "configuration".
        assertEquals(activity, controller.get());
        // The two-argument Bundle/PersistableBundle form is the one that reaches the service as
        // "save".
        activity.onSaveInstanceState(new Bundle(), new PersistableBundle());
        controller.newIntent(new Intent());
        // Every forwarded callback must appear exactly once and in call order; an extra, missing
        // or reordered forward fails here.
        assertEquals(List.of("pause", "stop", "restart", "start", "resume", "result 5", "permissions 6",
                "configuration", "save", "intent"), service.events);

        service.keepBack = true;
        // keepBack true: the service claims the press, so the activity must not start finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        service.keepBack = false;
        // With no service claiming it, the back press goes on to the default handling and finishes
        // the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepLinksFromTheLaunchIntentAndNewIntents() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/level/3"));
        // The VIEW link sits under the "url" prefix set below, so it is captured when service 90
        // is initialised.
        ActivityController<KRGameActivity> controller = Robolectric.buildActivity(KRGameActivity.class, launch).setup();
        KRGameActivity activity = controller.get();
        activity.setServiceParam("url", "https://example.org/");
        assertTrue(activity.initService(90));
        assertEquals("https://example.org/level/3", activity.getDeepLink(90));
        int epoch = activity.getDeepLinkEpoch(90);
        // A captured link comes with a positive epoch; the test only checks that it is above zero.
        assertTrue(epoch > 0);

        // a link outside the "url" prefix, or not a VIEW, leaves the last one
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.org/x")));
        // SEND is not a VIEW, so even a link under the prefix is ignored.
        controller.newIntent(new Intent(Intent.ACTION_SEND, Uri.parse("https://example.org/send")));
        assertEquals("https://example.org/level/3", activity.getDeepLink(90));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/shop")));
        // A VIEW link under the prefix replaces the stored one; the service still reports status
        // 1.
        assertEquals("https://example.org/shop", activity.getDeepLink(90));
        assertEquals(1, activity.getServiceStatus(90));
    }

    @Test
    public void servicesAreMadeByIdCachedAndRetried() {
        KRGameActivity activity = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        assertFalse(activity.initService(12345)); // no class for the id
        assertFalse(activity.initService(71));    // class left out of this build
        // A failed init keeps no service, so asking for its status throws rather than returning a
        // code.
        try {
            activity.getServiceStatus(71);
            fail("an uninitialised service is refused");
        } catch (RuntimeException expected) {
        }

        // deep links need their "url" param: without it the launch intent's parse fails and the
        // service is not kept, so a later call can retry
        try {
            // Without "url" the parse of the launch link throws; the exception is swallowed so the
            // retry below can show that nothing was kept.
            activity.initService(90);
        } catch (NullPointerException expected) {
        }
        activity.setServiceParam("url", "https://example.org/");
        assertTrue(activity.initService(90));
        Object first = ((Map<?, ?>)ReflectionHelpers.getField(activity, "mServices")).get(90);
        assertTrue(activity.initService(90));
        // The second initService reuses the kept instance instead of making a new one.
        assertEquals(first, ((Map<?, ?>)ReflectionHelpers.getField(activity, "mServices")).get(90));
    }

    @Test
    public void requestsAreDeletedById() {
        KRGameActivity activity = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        KRRequest request = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_HTTPS, KRRequest.REQ_TYPE_HTTPS_REQUEST);
        // After deletion the id reads as unknown, -1, the same status KRRequestsManager gives an
        // id it never made.
        activity.deleteRequest(request.mId);
        assertEquals(-1, activity.getRequestStatus(request.mId));
    }

    @Test
    public void systemPropertiesAndHashes() throws Exception {
        KRGameActivity activity = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        assertEquals("35", activity.getSystemProperty("API_LEVEL"));
        for (String key : new String[] {"HAS_PERMANENT_MENU_KEY", "PHONE_TYPE", "DENSITY_DPI", "Y_DPI", "X_DPI",
                "X_PIXELS", "Y_PIXELS", "DIAGONAL_SIZE_INCHES", "CURRENT_LOCALE", "OS_VERSION", "DEVICE_RAM",
                "DEVICE_CPU_CORES", "DEVICE_MODEL"}) {
            // Each listed key must yield some non-empty string; the exact values depend on the
            // emulated device.
            assertNotEquals(key, "", activity.getSystemProperty(key));
        }
        // X_PIXELS is a number formatted as a floating-point value, hence the ".0" ending.
        assertTrue(activity.getSystemProperty("X_PIXELS").endsWith(".0"));
        assertEquals("", activity.getSystemProperty("NO_SUCH_KEY"));
        // An unknown key and a null key both give "" rather than throwing.
        assertEquals("", activity.getSystemProperty(null));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", activity.getStringMD5("abc"));
        File file = new File(activity.getCacheDir(), "abc.txt");
        Files.write(file.toPath(), "abc".getBytes());
        // A file holding the same bytes must give the same digest as the string, so both helpers
        // hash the raw content alike.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", activity.getFileMD5(file.getPath()));
        // A missing file gives "" instead of an exception.
        assertEquals("", activity.getFileMD5(new File(activity.getCacheDir(), "missing").getPath()));
    }

    @Test
    public void safeAreaIsRightTopLeftBottom() {
        KRGameActivity activity = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        // With no cutout in the last insets, every side is 0.
        assertEquals("0,0,0,0", activity.getSystemProperty("SAFE_AREA"));

        // the insets the window last received, as the system hands them to a notched screen
        DisplayCutout cutout = new DisplayCutout(Insets.of(3, 90, 7, 11), null, null, null, null);
        // The activity reads the insets the view root received last, so they are set there by
        // reflection rather than through a real layout pass.
        ReflectionHelpers.setField(activity.getWindow().getDecorView().getViewRootImpl(), "mLastWindowInsets",
                new WindowInsets.Builder().setDisplayCutout(cutout).build());
        // Insets.of takes left 3, top 90, right 7, bottom 11; SAFE_AREA lists them as right, top,
        // left, bottom, giving 7,90,3,11.
        assertEquals("7,90,3,11", activity.getSystemProperty("SAFE_AREA"));
    }

    @Test
    public void gmtOffsetIsSignedHoursAndMinutes() {
        KRGameActivity activity = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        // The default time zone is JVM-wide, so it is saved and restored in finally to keep other
        // tests unaffected.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // A half-hour zone shows the minutes: +5:30 gives "GMT+05:30".
            assertEquals("GMT+05:30", activity.getSystemProperty("GMT_OFFSET"));
            TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
            assertEquals("GMT-03:30", activity.getSystemProperty("GMT_OFFSET"));
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            // A zero offset is written with a minus sign, "GMT-00:00", which the format must keep.
            assertEquals("GMT-00:00", activity.getSystemProperty("GMT_OFFSET"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void launchMarketOpensTheStorePage() {
        KRGameActivity activity = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        activity.launchMarket();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link is a market: details URI for the game's package, opened through
        // ACTION_VIEW.
        assertEquals("market://details?id=com.elrozo.android.kingdomrush", market.getDataString());
    }
}

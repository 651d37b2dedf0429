/*
 * Robolectric tests check the game activity's crash-reporting calls against FirebaseCrashlytics.
 * crashTest and crashWithLog each queue a RuntimeException on the main looper, and crash() runs
 * the looper to catch it. Before the throw, crashWithLog writes the log line, a system_locale key,
 * a trace_head key and any custom keys to FirebaseCrashlytics, and the tests read these back. The
 * third test also checks the loggerhead keys, built from app metadata and an asset pack file on
 * disk.
 */
package com.elrozo.android.kr.service.impl.crashlytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.elrozo.android.kr.act_game.KRGameActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.love2d.android.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class KRCrashlyticsTest {
    /** Runs the posted crash; returns its message. */
    private static String crash() {
        // idle() rethrows what a queued task throws, so assertThrows catches the crash the
        // activity posted.
        return assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle()).getMessage();
    }

    @Test
    public void crashTestThrowsAfterItReturns() {
        Robolectric.buildActivity(KRGameActivity.class).setup().get().crashTest();
        // crashTest returned normally above. The throw comes only when the looper runs, and its
        // message is null.
        assertNull(crash());
    }

    @Test
    public void crashWithLogReportsLogLocaleTraceHeadAndKeys() {
        KRGameActivity a = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        // Switched off before the crash so the later isCollectionEnabled check shows the call took
        // effect. The log and keys are still recorded.
        a.setCrashCollection(false);
        a.setCrashCustomKey("level", "7");
        // A null value is dropped rather than stored, as the containsKey check below shows.
        a.setCrashCustomKey("no_value", null);
        // The log is 101 characters, one past the 100 that trace_head keeps, so the cut is
        // visible.
        String log = "x".repeat(99) + "yz";
        a.crashWithLog(log);
        assertEquals("Crash with trace_head and system_locale", crash());

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        Map<String, String> keys = crashlytics.getCustomKeys();
        assertFalse(crashlytics.isCollectionEnabled());
        assertEquals(log, crashlytics.getLog().get(0));
        assertEquals("en_US", keys.get("system_locale"));
        assertEquals(log.substring(0, 100), keys.get("trace_head"));
        assertEquals("7", keys.get("level"));
        assertFalse(keys.containsKey("no_value"));

        // A log shorter than 100 characters is kept whole as trace_head. The keys map fetched
        // before this crash already shows the new value.
        a.crashWithLog("short");
        crash();
        assertEquals("short", keys.get("trace_head"));
    }

    @Test
    public void loggerheadValuesReachTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the installed package's metadata so the activity built below reads asset_pack,
        // gc32_pack and loggerhead_active.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("asset_pack", "base");
        meta.putString("gc32_pack", "gc32");
        meta.putBoolean("loggerhead_active", true);
        // An asset pack APK holding one entry under assets/gc32 is written under the files
        // directory. The report's loggerhead_id is expected to be this file's MD5.
        File apk = new File(app.getFilesDir(), "assetpacks/gc32/gc32.apk");
        apk.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/gc32/main.lua"));
        }
        KRGameActivity a = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        GameActivity.gamePath = "";
        a.crashWithLog("x");
        crash();

        Map<String, String> keys = FirebaseCrashlytics.getInstance().getCustomKeys();
        assertEquals("32", keys.get("loggerhead_arch"));
        assertEquals(a.getFileMD5(apk.getPath()), keys.get("loggerhead_id"));
        assertEquals(a.getLoggerheadTime(), keys.get("loggerhead_time"));
    }
}

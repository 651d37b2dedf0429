/*
 * Feeds crash context into Firebase Crashlytics and deliberately crashes the app.
 * setCrashCustomKey only stores pairs in a static map. crashWithLog writes those pairs, the log,
 * the locale and the log's first 100 characters to Crashlytics, then throws on the main thread.
 * crashTest throws without adding context, and setCrashCollection toggles collection directly.
 */
package com.elrozo.android.kr.service.impl.crashlytics;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elrozo.android.kr.service.IKRServiceCrash;

import java.util.HashMap;
import java.util.Map;

public class KRCrashlytics implements IKRServiceCrash {
    private static final String TAG = "KRCrashlytics";

    /**
     * Static, so pairs are shared by every instance and persist for the process; a repeated key
     * overwrites the earlier value.
     */
    private static Map<String, String> customKeys = new HashMap<>();

    @Override
    public void crashTest(Activity activity) {
        Log.d(TAG, "Crashing app");
        Handler mainHandler = new Handler(activity.getMainLooper());
        // The throw is posted to the main looper, so this method returns normally and the uncaught
        // exception happens later on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException();
            }
        });
    }

    @Override
    public void crashWithLog(Activity activity, String log) {
        // Uses the first configured locale, in Locale.toString form such as "en_US".
        String language_tag = ConfigurationCompat.getLocales(activity.getResources().getConfiguration()).get(0).toString();

        FirebaseCrashlytics.getInstance().log(log);
        FirebaseCrashlytics.getInstance().setCustomKey("system_locale", language_tag);

        // Clamped to the log length: a 250-character log keeps its first 100, a 40-character log
        // keeps all 40.
        String logBeforeCrash = log.substring(0, Math.min(log.length(), 100));
        FirebaseCrashlytics.getInstance().setCustomKey("trace_head", logBeforeCrash);

        for (String key : customKeys.keySet()) {
            String value = customKeys.get(key);
            // Null values stored through setCrashCustomKey are skipped here.
            if (value != null) {
                FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            }
        }

        Handler mainHandler = new Handler(activity.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("Crash with trace_head and system_locale");
            }
        });
    }

    @Override
    public void setCrashCollection(boolean on_off) {
        Log.d(TAG, "Setting crash collection value "+on_off);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(on_off);
    }

    @Override
    public void setCrashCustomKey(String key, String value) {
        Log.d(TAG, "Setting crash custom key:"+key+"="+value);
        // Only stored; nothing reaches Crashlytics until crashWithLog runs.
        customKeys.put(key, value);
    }
}

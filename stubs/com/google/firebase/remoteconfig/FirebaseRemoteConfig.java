/*
 * Small working replacement for Firebase Remote Config (com.google.firebase.remoteconfig), one
 * instance per application. It holds the remote template (what the console has published; only a
 * test's or a run's own publishTemplate call puts values there), the values last fetched and the
 * active ones. fetchAndActivate fetches the template again once the minimum fetch interval has
 * passed since the last fetch, then activates what was fetched. Tasks complete later on the main
 * looper.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;

    private final Application mApp;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Map<String, String> mTemplate = new HashMap<>();
    private Map<String, String> mFetched = new HashMap<>();
    private Map<String, String> mActive = new HashMap<>();
    private long mMinimumFetchIntervalInSeconds = new FirebaseRemoteConfigSettings.Builder().build().mMinimumFetchIntervalInSeconds;
    private long mLastFetch = -1;

    private FirebaseRemoteConfig(Application app) {
        mApp = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Application app = ActivityThread.currentApplication();
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new FirebaseRemoteConfig(app);
        }
        return sInstance;
    }

    /** Stands for publishing a template from the console: the remote side holds a copy of it. */
    public void publishTemplate(Map<String, String> template) {
        mTemplate = new HashMap<>(template);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        mMain.post(() -> {
            mMinimumFetchIntervalInSeconds = settings.mMinimumFetchIntervalInSeconds;
            source.setResult(null);
        });
        return source.getTask();
    }

    /** Result: true when the activated values differ from the ones active before. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        mMain.post(() -> {
            long now = SystemClock.elapsedRealtime();
            if (mLastFetch < 0 || now - mLastFetch >= mMinimumFetchIntervalInSeconds * 1000) {
                mFetched = new HashMap<>(mTemplate);
                mLastFetch = now;
            }
            boolean changed = !mActive.equals(mFetched);
            mActive = new HashMap<>(mFetched);
            source.setResult(changed);
        });
        return source.getTask();
    }

    /** The active value, "" for a key it lacks. */
    public String getString(String key) {
        String value = mActive.get(key);
        return value != null ? value : "";
    }

    /** The active keys starting with prefix, sorted; a null prefix gives all keys. */
    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : mActive.keySet()) {
            if (prefix == null || key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }
}

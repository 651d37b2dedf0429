/*
 * Small working replacement for Firebase Crashlytics (com.google.firebase.crashlytics), one
 * instance per application: it keeps the log lines, custom keys and collection switch a crash
 * report would carry; nothing is sent anywhere.
 */
package com.google.firebase.crashlytics;

import android.app.ActivityThread;
import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics sInstance;

    private final Application mApp;
    private final List<String> mLog = new ArrayList<>();
    private final Map<String, String> mCustomKeys = new HashMap<>();
    private boolean mCollectionEnabled = true;

    private FirebaseCrashlytics(Application app) {
        mApp = app;
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        Application app = ActivityThread.currentApplication();
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new FirebaseCrashlytics(app);
        }
        return sInstance;
    }

    public void log(String message) {
        mLog.add(message);
    }

    public void setCustomKey(String key, String value) {
        mCustomKeys.put(key, value);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    /** The kept log lines, oldest first. */
    public List<String> getLog() {
        return mLog;
    }

    public Map<String, String> getCustomKeys() {
        return mCustomKeys;
    }

    public boolean isCollectionEnabled() {
        return mCollectionEnabled;
    }
}

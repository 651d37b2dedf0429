/*
 * Small working replacement for Firebase Analytics (com.google.firebase.analytics). Nothing is sent
 * anywhere: while collection is on, the events it is given are kept in order, one instance per
 * application, with just the members the project calls and the list of kept events.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private final Context mApp;
    private final List<Pair<String, Bundle>> mEvents = new ArrayList<>();
    private boolean mCollectionEnabled = true;

    private FirebaseAnalytics(Context app) {
        mApp = app;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null || sInstance.mApp != context.getApplicationContext()) {
            sInstance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    /** Keeps the event, its params (null when it has none) copied, while collection is on. */
    public void logEvent(String name, Bundle params) {
        if (mCollectionEnabled) {
            mEvents.add(Pair.create(name, params == null ? null : new Bundle(params)));
        }
    }

    /** The kept events, oldest first: what would be uploaded. */
    public List<Pair<String, Bundle>> getEvents() {
        return mEvents;
    }
}

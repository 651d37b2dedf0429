/*
 * Stand-in for the Chartboost SDK's entry point (plain stand-in). It keeps the consent entries (one a
 * kind) and the logging level as given; the start reports success later on the main looper.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.HashMap;

public class Chartboost {
    /** The started session's context; the stand-in's Rewarded reads the network state through it. */
    public static Context sContext;
    private static final HashMap<Class<?>, DataUseConsent> sConsents = new HashMap<>();
    private static LoggingLevel sLoggingLevel;

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        sConsents.put(consent.getClass(), consent);
    }

    public static void setLoggingLevel(LoggingLevel level) {
        sLoggingLevel = level;
    }

    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        sContext = context;
        new Handler(Looper.getMainLooper()).post(() -> callback.onStartCompleted(null));
    }
}

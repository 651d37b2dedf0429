/*
 * Forwards analytics events to Firebase Analytics. initService obtains the instance and enables
 * collection, and both logging methods use that instance, so initService must run first. One
 * logging method sends a single optional parameter; the other parses a "key==value;;key==value"
 * string into a parameter bundle.
 */
package com.elrozo.android.kr.service.impl.firebase_a;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceAnalytics;

import java.util.Hashtable;

public class KRFirebaseAnalytics implements IKRService, IKRServiceAnalytics {
    private static final String TAG = "KRFirebaseAnalytics";

    private FirebaseAnalytics mFirebaseA;

    public KRFirebaseAnalytics() {
        mFirebaseA = null;
    }

    @Override
    public boolean initService(Hashtable<String, String> serviceParams, Activity activity) {
        mFirebaseA = FirebaseAnalytics.getInstance(activity);
        mFirebaseA.setAnalyticsCollectionEnabled(true);
        return true;
    }

    @Override
    public void logAnalyticsEvent(String eventName, String paramName, String paramValue) {
        Log.d(TAG, "Logging Firebase event " + eventName);

        // Stays null, so the event carries no parameters, when the name is null or empty or the
        // value is null.
        Bundle params = null;
        if (paramName != null && !paramName.equals("") && paramValue != null) {
            params = new Bundle();
            params.putString(paramName, paramValue);
        }

        mFirebaseA.logEvent(eventName, params);
    }

    @Override
    public void logAnalyticsEventMultiparam(String eventName, String paramString) {
        Log.d(TAG, "Logging Firebase event " + eventName + " " + paramString);

        Bundle params = new Bundle();
        // Example: "level==3;;mode" gives level="3" and mode=".". In "a==b==c", parts after the
        // second are ignored, giving a="b".
        String[] paramSubstrings = paramString.split(";;");
        for (String paramSubstring : paramSubstrings) {
            String[] keyValue = paramSubstring.split("==");
            // String.split drops trailing empty strings, so an entry of just "==" yields an empty
            // array and is skipped.
            if (keyValue.length >= 1) {
                String value = ".";
                if (keyValue.length >= 2 ) value = keyValue[1];
                params.putString(keyValue[0], value);
            }
        }

        mFirebaseA.logEvent(eventName, params);
    }

    @Override
    public String getAnalyticsUID() {
        // Always empty; no user id is read from Firebase.
        return "";
    }

    @Override
    public int getServiceStatus() {
        return 1;
    }

}

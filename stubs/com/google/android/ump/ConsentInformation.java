/*
 * Stand-in for the consent service's ConsentInformation (plain stand-in): no server is asked. The
 * status is UNKNOWN until an update, which succeeds later on the main looper and sets REQUIRED for
 * the EEA debug geography, NOT_REQUIRED otherwise (none set included); reset returns to UNKNOWN.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
    private static final String TAG = "ump.ConsentInformation";

    int mConsentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int REQUIRED = 1;
        public static final int NOT_REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public int getConsentStatus() {
        return mConsentStatus;
    }

    public void requestConsentInfoUpdate(Activity activity, final ConsentRequestParameters params,
            final OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ConsentDebugSettings debug = params.mDebugSettings;
                int geography = debug == null ? ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED : debug.mDebugGeography;
                Log.d(TAG, "consent info update: debug geography " + geography
                        + ", test devices " + (debug == null ? "[]" : debug.mTestDeviceHashedIds));
                mConsentStatus = geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
                        ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    public void reset() {
        mConsentStatus = ConsentStatus.UNKNOWN;
    }
}

/*
 * Stand-in for the consent service's UserMessagingPlatform (plain stand-in): one ConsentInformation
 * per application; the forms answer later on the main looper. The consent form, shown only when
 * consent is REQUIRED, is answered as the user would and leaves OBTAINED; the privacy-options
 * form just completes.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentForm.OnConsentFormDismissedListener;

public final class UserMessagingPlatform {
    private static Context sApplication;
    private static ConsentInformation sConsentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (sApplication != context.getApplicationContext()) {
            sApplication = context.getApplicationContext();
            sConsentInformation = new ConsentInformation();
        }
        return sConsentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            final OnConsentFormDismissedListener listener) {
        final ConsentInformation info = getConsentInformation(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (info.mConsentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    info.mConsentStatus = ConsentInformation.ConsentStatus.OBTAINED;
                }
                listener.onConsentFormDismissed(null);
            }
        });
    }

    public static void showPrivacyOptionsForm(Activity activity,
            final OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onConsentFormDismissed(null);
            }
        });
    }
}

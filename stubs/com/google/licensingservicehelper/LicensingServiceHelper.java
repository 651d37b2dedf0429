/*
 * Stand-in for the licence server client (plain stand-in): no server is asked and no key is read;
 * every check is refused, later on the main looper, with a paywall PendingIntent that opens the
 * app's store page.
 */
package com.google.licensingservicehelper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class LicensingServiceHelper {
    private final Activity mActivity;

    public LicensingServiceHelper(Activity activity, String base64PublicKey) {
        mActivity = activity;
    }

    public void checkLicense(final LicensingServiceCallback callback) {
        Intent store = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + mActivity.getPackageName()));
        final PendingIntent paywall = PendingIntent.getActivity(mActivity, 0, store, PendingIntent.FLAG_IMMUTABLE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.dontAllow(paywall);
            }
        });
    }

    public void showPaywall(PendingIntent pendingIntent) throws IntentSender.SendIntentException {
        mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 0, null, 0, 0, 0);
    }

    public void onDestroy() {
    }
}

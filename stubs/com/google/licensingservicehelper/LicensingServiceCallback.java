/*
 * Stand-in for the licence server client's callback interface (plain stand-in): the three answers
 * a licence check can give.
 */
package com.google.licensingservicehelper;

import android.app.PendingIntent;

public interface LicensingServiceCallback {
    void allow(String payload, String data);

    void dontAllow(PendingIntent pendingIntent);

    void applicationError(String errorMessage);
}

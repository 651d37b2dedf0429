/*
 * Stand-in for the consent service's ConsentForm (plain stand-in): only its dismiss listener.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** error is null when the form closed without a failure. */
        void onConsentFormDismissed(FormError error);
    }
}

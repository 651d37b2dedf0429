/*
 * Checks the app's license through the Google Play licensing helper and keeps the last result in
 * fields that the getters read. initService must run first, because the key lookup and the helper
 * both use the stored activity. createRequestCheckLicense ties the check to a KRRequest whose id
 * the caller can track. enforceLicense runs the same check with no request, and on denial it shows
 * the paywall and ends the process. An application error also finishes the activity and exits.
 */
package com.elrozo.android.kr.service.impl.glvl2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.google.licensingservicehelper.LicensingServiceCallback;
import com.google.licensingservicehelper.LicensingServiceHelper;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceLicense;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

/**
 * Handler and provider of the Google Play License Verification (GLVL) functionality.
 */
public class KRGlvl2 implements IKRService, IKRServiceActivityEvents, IKRServiceLicense {
    /**
     * Logger tag.
     */
    private static final String TAG = "services.KRGlvl2";
    /**
     * Service license check result: -1: pending; 0: allowed; 2: not allowed; 3: appError.
     * Clients should use getLicenseStatus() method to read the variable value.
     */
    private int mLicenseStatus = -1;
    /**
     * Payload string received with the allow response.
     */
    private String mLicensePayload = null;
    /**
     * Data string received with the allow response.
     */
    private String mLicenseData = null;
    /**
     * Service initialization parameters.
     */
    private Hashtable<String, String> mServiceParams;
    /**
     * Reference to the host activity.
     */
    private Activity mActivity;
    /**
     * Helper handling the license verification.
     */
    private LicensingServiceHelper licensingServiceHelper;

    /**
     * Callback receiving the license check result, storing it and completing the
     * pending request, if any.
     */
    private class KRLicensingServiceCallback implements LicensingServiceCallback {
        /**
         * Set only by createRequestCheckLicense. When it is non-null, allow and dontAllow
         * decrement its pending count, and applicationError sets error 70 with the message
         * instead.
         */
        public KRRequest req = null;
        /**
         * True only for the callback built by enforceLicense, so only that path shows the paywall
         * and terminates on denial.
         */
        public boolean showPaywall = false;
        /**
         * Shadows the outer field and is captured at construction, so applicationError finishes
         * the activity the check started with.
         */
        private Activity mActivity;

        private KRLicensingServiceCallback(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void allow(String payload, String data) {
            Log.d(TAG, "KRLicensingServiceCallback: Allow access!");
            // Writes the outer instance's fields, so getLicenseStatus returns 0 once this runs.
            mLicenseStatus = 0;
            mLicensePayload = payload;
            mLicenseData = data;
            if (req != null) {
                req.decPending();
            }
        }

        @Override
        public void dontAllow(PendingIntent pendingIntent) {
            Log.d(TAG, "KRLicensingServiceCallback: No access!");
            mLicenseStatus = 2;
            // Payload and data are cleared so the getters return null after a denial, even if an
            // earlier check allowed access.
            mLicensePayload = null;
            mLicenseData = null;
            if (req != null) {
                req.decPending();
            }
            // For createRequestCheckLicense this is false, so a denial there only records status 2
            // and completes the request.
            if (showPaywall) {
                Log.d(TAG, "KRLicensingServiceCallback: Showing paywall...");
                showPaywall(pendingIntent);
            }
        }

        @Override
        public void applicationError(String errorMessage) {
            mLicenseStatus = 3;
            mLicensePayload = null;
            mLicenseData = null;
            if (req != null) {
                req.setError(70, errorMessage);
            }
            Log.e(TAG, String.format("KRLicensingServiceCallback: Application error: %s", errorMessage));
            // Close the activity and terminate the process on the main thread
            new Handler(mActivity.getMainLooper())
                .post(new Runnable() {
                    public void run() {
                        mActivity.finish();
                        // Posted to the main looper so finish runs on the UI thread before the
                        // process exits, whichever thread delivered the error.
                        System.exit(0);
                    }
                });
        }

    }//KRLicensingServiceCallback

    /**
     * Reads the "developer_public_key" entry of the application's meta-data. It returns null when
     * the package lookup fails, when there is no meta-data bundle (the NullPointerException is
     * caught) or when the entry is absent, and both check methods then abort.
     */
    private String getPublicKey() {
        try {
            final String base64Key;
            final ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo(
                    mActivity.getPackageName(), PackageManager.GET_META_DATA);
            base64Key = ai.metaData.getString("developer_public_key");

            return base64Key;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + ex.getMessage());
        } catch (NullPointerException ex) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + ex.getMessage());
        }
        return null;
    }

    private void showPaywall(PendingIntent pendingIntent) {
        Log.d(TAG, "Showing paywall");
        try {
            // A failed paywall launch is only logged; the shutdown below still runs.
            licensingServiceHelper.showPaywall(pendingIntent);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Error launching payall", e);
        }

        // Close the activity and terminate the process on the main thread
        new Handler(mActivity.getMainLooper())
                .post(new Runnable() {
                    public void run() {
                        mActivity.finish();
                        // The process is terminated whether or not the paywall was shown.
                        System.exit(0);
                    }
                });
    }

    //----------------------------------------------------------------------
    // IKRService implementation
    //----------------------------------------------------------------------

    @Override
    public boolean initService(Hashtable<String, String> params, Activity initialActivity) {
        // Store the parameters
        mServiceParams = params;
        // Both check methods depend on this activity for the key lookup and the helper.
        mActivity = initialActivity;
        mLicenseStatus = -1;
        return true;
    }

    @Override
    public int getServiceStatus() {
        // Returns the constant 1 whatever the license state is.
        return 1;
    }

    @Override
    public void onDestroy() {
        // Guards against onDestroy running before any check. Setting the field to null below makes
        // a second call do nothing.
        if (licensingServiceHelper != null) {
            Log.d(TAG, "Destroying licensingHelper helper.");
            licensingServiceHelper.onDestroy();
        }
        licensingServiceHelper = null;
    }

    //====================================================
    // IKRServiceLicense implementation
    //====================================================
    @Override
    public int createRequestCheckLicense() {
        Log.d(TAG, "Creating license check request");
        mLicenseStatus = -1;
        // The returned id comes from this request. Completion is signalled later through the
        // callback's decPending or setError.
        KRRequest req = KRRequestsManager.getInstance().createRequest(3, 700);
        String publicKey = getPublicKey();
        if (publicKey == null) {
            // The caller gets -1 in place of a request id, and the status stays -1 (pending).
            return -1;
        }
        // A new helper is created for each check and kept in the field, so onDestroy and
        // showPaywall act on the most recent one.
        licensingServiceHelper = new LicensingServiceHelper(mActivity, publicKey);
        KRLicensingServiceCallback cb = new KRLicensingServiceCallback(mActivity);
        cb.req = req;
        cb.showPaywall = false;
        // The result arrives asynchronously through cb. Until then getLicenseStatus reports -1.
        licensingServiceHelper.checkLicense(cb);
        return req.mId;
    }

    @Override
    public void enforceLicense() {
        Log.d(TAG, "Checking license asynchronously");
        // Reset to pending. If the key is missing, the method returns here and the status stays -1
        // with no callback.
        mLicenseStatus = -1;
        String publicKey = getPublicKey();
        if (publicKey == null) {
            return;
        }
        licensingServiceHelper = new LicensingServiceHelper(mActivity, publicKey);
        KRLicensingServiceCallback cb = new KRLicensingServiceCallback(mActivity);
        // No request is attached, so the outcome is visible only through the getters or through
        // the paywall-and-exit path.
        cb.showPaywall = true;
        licensingServiceHelper.checkLicense(cb);
    }

    @Override
    public int getLicenseStatus() {
        // -1 while pending, 0 allowed, 2 not allowed, 3 application error.
        return mLicenseStatus;
    }

    @Override
    public String getLicensePayload() {
        return mLicensePayload;
    }

    @Override
    public String getLicenseData() {
        return mLicenseData;
    }

    //----------------------------------------------------------------------
    // IKRServiceActivityEvents implementation
    //----------------------------------------------------------------------


    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unhandled by this service.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}// class KRGlvl2

/*
 * Wraps the Google User Messaging Platform consent flow behind the KR service interfaces. Each
 * async UMP call becomes a KRRequest whose id is returned at once; the UMP callback later marks
 * that request done or failed. initService must run first, because it stores the Activity that
 * every UMP call uses. createRequestSyncConsentStatus has to finish before
 * createRequestShowConsentForm can proceed, and test device and geography settings set beforehand
 * are sent only by the next sync. Form and options requests are posted to the main looper.
 */
package com.elrozo.android.kr.service.impl.gump;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceCMP;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

/**
 * Implementation for the CMP service manager.
 */
public class KRGump implements IKRService, IKRServiceCMP {
    private static final String TAG = "services.KRGump";

    private Hashtable<String, String> mServiceParams;
    private Activity mActivity;
    /**
     * Set only by initService. It gates getConsentStatus, resetConsentStatus and
     * addConsentTestDevice, which return -1 or do nothing while it is false.
     */
    private boolean inited = false;
    /**
     * An empty string means no test device is set. It holds a single hashed id, and a later call
     * replaces it.
     */
    private String mTestDevice = "";
    /**
     * Zero means no debug geography is sent. It is set from a name by addConsentTestGeography.
     */
    private int mTestGeography = 0;

    public KRGump() {
    }

    public boolean initService(Hashtable<String, String> serviceParams, Activity activity) {
        mServiceParams = serviceParams;
        mActivity = activity;
        inited = true;

        return true;
    }

    /**
     * Returns 1 once initService has run, otherwise 0.
     */
    public int getServiceStatus() {
        if (inited)
            return 1;
        else
            return 0;
    }

    /**
     * Builds the request parameters and asks UMP to refresh the consent information for mActivity.
     * It returns the new request id before the refresh finishes; success marks the request done,
     * and failure sets REQ_ERR_CMP_SYNC with the UMP error code and message.
     */
    public int createRequestSyncConsentStatus() {
        final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GUMP, KRRequest.REQ_TYPE_CMP_SYNC);

        ConsentRequestParameters.Builder parms = new ConsentRequestParameters.Builder();
        // Debug settings are attached only when at least one debug value is set. With neither, the
        // parameters carry no debug settings at all.
        if (!"".equals(mTestDevice) || mTestGeography != 0) {
            ConsentDebugSettings.Builder debug = new ConsentDebugSettings.Builder(mActivity);
            if (!"".equals(mTestDevice)) {
                debug.addTestDeviceHashedId(mTestDevice);
            }
            if (mTestGeography != 0) {
                debug.setDebugGeography(mTestGeography);
            }
            parms.setConsentDebugSettings(debug.build());
        }

        ConsentRequestParameters params = parms.build();

        // Request an update for the consent information.
        ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(mActivity);
        consentInfo.requestConsentInfoUpdate(
                mActivity,
                params,
                () -> {
                    Log.d(TAG, "OnConsentInfoUpdateSuccessListener");

                    req.setDone();

                }, requestConsentError -> {
                Log.w(TAG, String.format("OnConsentInfoUpdateFailureListener - %s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
                req.setError(KRRequest.REQ_ERR_CMP_SYNC,
                        String.format("createRequestSyncConsentStatus: error getting consent status %s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
        });

        return req.mId;
    }

    /**
     * Maps the cached UMP status to this service's codes: REQUIRED gives 2, NOT_REQUIRED gives 1
     * and OBTAINED gives 3. Anything else, such as UNKNOWN before a sync has finished, gives 0,
     * and the method returns -1 before initService. It only reads stored state;
     * createRequestSyncConsentStatus refreshes it.
     */
    public int getConsentStatus() {
        if (!inited)
            return -1;

        int status = UserMessagingPlatform.getConsentInformation(mActivity).getConsentStatus();
        if (ConsentInformation.ConsentStatus.REQUIRED == status) return 2;
        else if (ConsentInformation.ConsentStatus.NOT_REQUIRED == status)  return 1;
        else if (ConsentInformation.ConsentStatus.OBTAINED == status) return 3;
        else return 0;
    }

    public int createRequestShowConsentForm() {
        final ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(mActivity);
        // UNKNOWN means no sync has stored a status yet, so the method returns -1 and creates no
        // request.
        if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN) {
            Log.d(TAG, "showConsentForm - must call createRequestSyncConsentStatus before calling this method");
            return -1;
        }

        // The consent form is loaded and shown on the UI thread.
        Handler mainHandler = new Handler(mActivity.getMainLooper());
        // The request is created before the post, so its id can be returned while the form work is
        // still queued on the UI thread.
        final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GUMP, KRRequest.REQ_TYPE_CMP_SHOW_FORM);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener gets a null error both when a form was shown and dismissed and when
                // no form was needed, so either case marks the request done.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(mActivity, loadAndShowError -> {
                    if (loadAndShowError != null) {
                        // Consent gathering failed.
                        String error = String.format("createRequestShowConsentForm failed %s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage());
                        Log.w(TAG, error);

                        req.setError(KRRequest.REQ_ERR_CMP_SHOW_FORM, error);
                        return;
                    }

                    Log.d(TAG, "createRequestShowConsentForm finished"); // i.e. Consent has been gathered.
                    req.setDone();
                });
            }
        });

        return req.mId;
    }

    /**
     * Posts showPrivacyOptionsForm to the main looper and returns the request id at once. Unlike
     * createRequestShowConsentForm, it checks neither inited nor the consent status before
     * creating the request.
     */
    public int createRequestShowConsentOptions() {
        Handler mainHandler = new Handler(mActivity.getMainLooper());

        final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GUMP, KRRequest.REQ_TYPE_CMP_SHOW_OPTIONS);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                UserMessagingPlatform.showPrivacyOptionsForm(
                        mActivity,
                        (error) -> {
                            if (error != null) {
                                // Handle the error.
                                String message = "createRequestShowConsentOptions failed: "+error;
                                Log.w(TAG, message
                                );
                                req.setError(KRRequest.REQ_ERR_CMP_SHOW_OPTIONS, message);
                            } else {
                                Log.d(TAG, "createRequestShowConsentOptions success");
                                req.setDone();
                            }
                        });

            }
        });
        return req.mId;
    }


    /**
     * Ignored before initService. Otherwise it tells UMP to reset the consent information it keeps
     * for mActivity.
     */
    public void resetConsentStatus() {
        if (!inited)
            return;

        Log.d(TAG, "resetting consent information");
        UserMessagingPlatform.getConsentInformation(mActivity).reset();
    }

    /**
     * Ignored before initService. Stores one hashed device id, replacing any earlier one; it takes
     * effect only when createRequestSyncConsentStatus next builds its parameters.
     */
    public void addConsentTestDevice(String hashId) {
        if (!inited)
            return;

        Log.d(TAG, "adding consent test device "+hashId);

        mTestDevice = hashId;
        Log.w(TAG, "addConsentTestDevice : you must call createRequestSyncConsentStatus() for test info to be applied");
    }

    /**
     * Accepts "disabled", "eea" or "not_eea", matched case-sensitively; any other name leaves the
     * current value unchanged. Unlike addConsentTestDevice, it works before initService. The value
     * is used only by the next sync.
     */
    public void addConsentTestGeography(String constantName) {
        if ("disabled".equals(constantName)) {
            mTestGeography = ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
        } else if ("eea".equals(constantName)) {
            mTestGeography = ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        } else if ("not_eea".equals(constantName)) {
            mTestGeography = ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA;
        }
    }
}

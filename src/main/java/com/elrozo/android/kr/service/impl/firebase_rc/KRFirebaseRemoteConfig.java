/*
 * Wraps Firebase Remote Config for the host. initService takes the shared instance and, when the
 * service parameters contain "firebase_rc_debug_on", lowers the minimum fetch interval to 60
 * seconds. createRequestSyncRemoteConfig fetches and activates values asynchronously and reports
 * the outcome through a KRRequest, after which getRemoteConfigString and getRemoteConfigKeys read
 * the active values. initService has to run first, since the other methods use mFirebaseRC and
 * mServiceParams without null checks.
 */
package com.elrozo.android.kr.service.impl.firebase_rc;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceRemoteConfig;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;
import java.util.Set;

public class KRFirebaseRemoteConfig implements IKRService, IKRServiceRemoteConfig {
    private static final String TAG = "KRFirebaseRemoteConfig";

    // Configuration
    private Hashtable<String,String> mServiceParams;

    // Who are we
    private Activity mActivity;

    // Firebase - Remote config
    private FirebaseRemoteConfig mFirebaseRC = null;


    // joins the keys into a comma-terminated list
    private String fbrcSerializeKeys(Set<String> keys){
        // Every key gets a trailing comma in the set's iteration order, so {a, b} becomes "a,b,";
        // an empty set gives an empty string, and a null set gives null.
        if(keys != null){
            StringBuffer sb = new StringBuffer();
            for(String key : keys){
                Log.d(TAG, " key: " + key);
                sb.append(key);
                sb.append(",");
            }
            return sb.toString();
        }
        else return null;
    }

    // IKRService
    public boolean initService(Hashtable<String,String> serviceParams, Activity argActivity){

        this.mServiceParams = serviceParams;
        this.mActivity = argActivity;

        // firebase remote config
        mFirebaseRC = FirebaseRemoteConfig.getInstance();

        // Only the presence of the key matters, not its value; without it the library's default
        // fetch interval applies.
        if(mServiceParams.get("firebase_rc_debug_on") != null){
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60)
                    .build();
            mFirebaseRC.setConfigSettingsAsync(configSettings);
        }

        return true;
    }

    // IKRServiceRemoteConfig
    // Returns a value from the remote config
    public String getRemoteConfigString(String key){
        // Reads the activated value, so results change only after a sync has completed.
        return mFirebaseRC.getString(key);
    }

    // returns all the remote config keys
    public String getRemoteConfigKeys(){
        return fbrcSerializeKeys(mFirebaseRC.getKeysByPrefix(null));
    }

    // synchronize the remote configuration
    // returns the request id; the request is set done on success or set to error on failure
    public int createRequestSyncRemoteConfig(){
        // The request id is returned at once, and completion is reported later through this
        // request.
        final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_FIREBASE_RC, KRRequest.REQ_TYPE_RC_SYNC);

        if(mServiceParams.get("firebase_rc_debug_on") != null) {
            Log.d(TAG, "fbrcCreateRequestSyncRemoteConfig debug ON");
        }

        // The listener is bound to mActivity, so the Tasks API runs it on the main thread and
        // drops it when the activity stops.
        mFirebaseRC.fetchAndActivate()
                .addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "createRequestSyncRemoteConfig.onComplete: remote config sync success");
                            req.setDone();
                        } else {
                            Log.e(TAG, "createRequestSyncRemoteConfig.onComplete: remote config sync error");
                            // Every failure maps to the single REQ_ERR_RC_SYNC code, with no
                            // detail taken from the task's exception.
                            req.setError(KRRequest.REQ_ERR_RC_SYNC,
                                    "onComplete error");
                        }
                    }
                });

        return req.mId;
    }
    // Service status
    public int getServiceStatus(){
        // Constant 1, whatever init did.
        return 1;
    }



}

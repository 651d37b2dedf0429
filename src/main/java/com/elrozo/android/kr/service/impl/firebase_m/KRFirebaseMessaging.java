/*
 * Sets up Firebase Cloud Messaging for the host activity and exposes its registration token,
 * installation ID and notification permission state to callers. initService must run first: it
 * starts two asynchronous lookups that fill mToken and mFID when they succeed, and it derives
 * three permission flags from the current POST_NOTIFICATIONS state.
 * createRequestMessagingAskPermission opens the system permission prompt and returns a KRRequest
 * id. The host must route onRequestPermissionsResult here, where the flags are recomputed from the
 * answer and that request is marked done. Below Android 13 the permission counts as granted and no
 * prompt is made.
 */
package com.elrozo.android.kr.service.impl.firebase_m;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEventsExtra;
import com.elrozo.android.kr.service.IKRServicePush;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

public class KRFirebaseMessaging implements IKRService, IKRServicePush, IKRServiceActivityEventsExtra {
    private static final String TAG = "KRFirebaseMessaging";

    // Who are we
    private Activity mActivity;

    // Firebase Messaging token
    private FirebaseMessaging mFirebaseMessaging = null;
    /**
     * Null until the token task succeeds, and it stays null if that task fails.
     */
    private String mToken;
    private String mFID;

    // Permissions
    private static final int RC_ASK_PERMISSION = 5200;
    private boolean mShouldRequestPermission = false;
    private boolean mPermissionGranted = false;
    private boolean mShouldShowRationale = false;
    /**
     * Static, so one pending permission request is tracked across all instances, and a new ask
     * overwrites the one stored before.
     */
    private static KRRequest mLastPermissionReq;

    // IKRService
    // init the service
    public boolean initService(Hashtable<String,String> serviceParams, Activity argActivity) {
        this.mActivity = argActivity;

        mFirebaseMessaging = FirebaseMessaging.getInstance();
        if (mFirebaseMessaging != null) {
            mFirebaseMessaging.setAutoInitEnabled(true);

            mFirebaseMessaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // A failure leaves mToken unchanged, so getMessagingToken keeps returning
                    // whatever it held before.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }
                    // Get new FCM registration token
                    mToken = task.getResult();

                    Log.d(TAG, "Firebase Messaging token: " + mToken);
                }
            });

            // Get Firebase Installation ID
            FirebaseInstallations.getInstance()
                    .getId()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "Firebase Installation ID: " + task.getResult());
                                // getMessagingIds reads this field and reports an empty string
                                // until this callback succeeds.
                                mFID = task.getResult();
                            } else {
                                Log.e(TAG, "Unable to get Firebase Installation ID");
                            }
                        }
                     });

            // The three permission flags are set here at init, and again from the user's answer in
            // the permission result callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // For example, on Android 13 after the user has denied once, this check fails and
                // the rationale call returns true, which gives granted false, request true and
                // rationale true.
                int rc = ContextCompat.checkSelfPermission(this.mActivity, Manifest.permission.POST_NOTIFICATIONS);
                if (rc == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "POST_NOTIFICATIONS: granted");
                    mPermissionGranted = true;
                    mShouldRequestPermission = false;
                    mShouldShowRationale = false;
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(this.mActivity, Manifest.permission.POST_NOTIFICATIONS)
                ){
                    Log.d(TAG, "POST_NOTIFICATIONS: should show rationale and then request");
                    mPermissionGranted = false;
                    mShouldRequestPermission = true;
                    mShouldShowRationale = true;
                }
                else {
                    // no permission
                    Log.d(TAG, "POST_NOTIFICATIONS: should request permission");
                    mPermissionGranted = false;
                    mShouldRequestPermission = true;
                    mShouldShowRationale = false;
                }
            }
            else {
                // Permissions needs to be checked only on android >= 13
                mPermissionGranted = true;
                mShouldRequestPermission = false;
                mShouldShowRationale = false;
            }

        }

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    @Override
    public void setSavedInstanceState(Bundle savedInstanceState) {

    }

    // IKRServicePush
    public String getMessagingToken(){
        if(mFirebaseMessaging != null){
            // Returns mToken whenever the messaging instance exists, and that value is null until
            // the asynchronous token fetch has succeeded; the empty string appears only when the
            // instance is null.
            return mToken;
        }

        return "";
    }

    public String getMessagingIds(){
        if(mFID != null){
            // Adds a fixed label, so an ID of abc yields "Firebase Installation ID:abc".
            return "Firebase Installation ID:"+mFID;
        }
        return "";
    }

    // Check if we have permission to post notifications on Android 33+
    public boolean getMessagingPermissionGranted() { return mPermissionGranted; }

    // Get if the game should ask for permission or not ( on Android 33+ ) (init)
    public boolean getMessagingShouldRequestPermission() { return mShouldRequestPermission; }

    // Get if the game should show a rationale before asking for permission ( on Android 33+ )
    public boolean getMessagingShouldShowRationale() { return mShouldShowRationale; }

    // Ask for messaging permission ( Android 33+ )
    public int createRequestMessagingAskPermission(){
        // Returns -1 instead of a request id when there is no activity or the device is below
        // Android 13, so no KRRequest is created in those cases.
        if ( (mActivity == null) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ){
            Log.d(TAG, "createRequestAskForPermission: not needed on Android < 33");
            // Permissions needs to be checked only on android >= 13
            return -1;
        }

        KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_FIREBASE_M, KRRequest.REQ_TYPE_PUSH_NOTI_ASK_PERMISSION);
        // Stored so onRequestPermissionsResult can mark this request done when the system answers.
        mLastPermissionReq = req;
        String[] perm = {
                Manifest.permission.POST_NOTIFICATIONS
        };
        // Asynchronous: the answer arrives through onRequestPermissionsResult with
        // RC_ASK_PERMISSION, and the flags do not change before then.
        ActivityCompat.requestPermissions(this.mActivity, perm, RC_ASK_PERMISSION);
        Log.d(TAG, "createRequestAskForPermission: req.mId=" + req.mId);

        return req.mId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored, leaving the flags and the stored
        // request untouched.
        if(requestCode == RC_ASK_PERMISSION) {
            for (int idx = 0; idx < permissions.length; idx++) {
                Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + permissions[idx] + " " + (grantResults[idx] == PackageManager.PERMISSION_GRANTED));
            }
            // Only the first result is checked because the prompt asks for POST_NOTIFICATIONS
            // alone, and an empty result array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermissionGranted = true;
                mShouldRequestPermission = false;
                mShouldShowRationale = false;
            }
            else {
                mPermissionGranted = false;
                mShouldRequestPermission = true;
                // Re-read after the answer, so a refusal can change whether callers should show a
                // rationale next time.
                mShouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this.mActivity, Manifest.permission.POST_NOTIFICATIONS);
            }
            // We have a request for an Async operation
            KRRequest req = mLastPermissionReq;
            if (req != null) {
                // Marks the request done whether the permission was granted or not, so callers
                // must read the flags to learn the answer.
                req.setDone();
                mLastPermissionReq = null;
            }
        }
    }

    // Service status
    public int getServiceStatus(){
        // Constant 1, whatever init found.
        return 1;
    }
}

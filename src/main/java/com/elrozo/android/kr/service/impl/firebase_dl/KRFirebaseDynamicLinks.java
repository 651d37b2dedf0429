/*
 * Captures a deep link for the host activity and keeps the latest one in lastDeepLink for
 * getDynamicLink to return. initService stores the activity, gets the Firebase instance ID and
 * then parses the launching intent, while onNewIntent sends later intents through the same
 * parseIntent. A view intent with the "ironhide" scheme is stored at once. Any other intent is
 * resolved through Firebase Dynamic Links from its "o_dat" extra, and the stored link changes only
 * when that asynchronous lookup succeeds with a link. The other lifecycle hooks do nothing.
 */
package com.elrozo.android.kr.service.impl.firebase_dl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceDynamicLinks;

import java.util.Hashtable;
import java.util.Objects;

public class KRFirebaseDynamicLinks implements IKRService, IKRServiceDynamicLinks, IKRServiceActivityEvents {
    private static final String TAG = "KRFirebaseDynamicLinks";

    // Who are we
    private Activity mActivity;

    // Firebase Dynamic Link
    private FirebaseInstanceId mFirebaseI = null;
    /**
     * Written both on the caller's thread and from the Firebase success callback; it stays null
     * until a link is found, and a later intent without a link keeps the old value.
     */
    private String lastDeepLink = null;

    // IKRService
    // init the service
    public boolean initService(Hashtable<String,String> serviceParams, Activity argActivity) {
        this.mActivity = argActivity;

        // Must come before parseIntent below, because the Firebase lookup path in parseIntent is
        // skipped while mFirebaseI is null.
        mFirebaseI = FirebaseInstanceId.getInstance();
        if(mFirebaseI != null){
            Log.d(TAG, "Firebase token " + mFirebaseI.getToken());
        }

        parseIntent(this.mActivity.getIntent());

        return true;
    }

    // IKRServiceDynamicLinks
    // returns the last deep link
    public String getDynamicLink(){
        // Maps null to an empty string so callers always get a non-null value; right after init
        // the Firebase lookup may still be pending, so an empty or older link can be returned.
        if(lastDeepLink != null)
        {
            return lastDeepLink;
        }

        return "";
    }

    // ask Firebase to parse the intent, and check if it's opening a deeplink
    // save it on a member variable lastDeepLink
    private void parseIntent(Intent intent) {
        // a direct "ironhide://" view intent carries the deep link itself
        if (intent != null &&
                Objects.equals(intent.getScheme(), "ironhide") &&
                Objects.equals(intent.getAction(), Intent.ACTION_VIEW) &&
                intent.getData() != null) {
            // Returns before the Firebase path, so an intent that matches here is never sent to
            // Dynamic Links.
            lastDeepLink = intent.getData().toString();
            return;
        }

        // otherwise resolve the dynamic link passed in the "o_dat" extra
        if(mFirebaseI != null) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                Uri updatedDataUri;
                try {
                    // A launch without extras makes bundle null, and the resulting
                    // NullPointerException is caught below and treated as no link.
                    updatedDataUri = Uri.parse(bundle.getString("o_dat"));
                    if (updatedDataUri == null) {
                        return;
                    }
                }catch (NullPointerException e){
                    Log.w(TAG, "o_dat extra could not be parsed.");
                    return;
                }
                // Asynchronous: lastDeepLink is updated later in the callback, not before
                // parseIntent returns.
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(updatedDataUri)
                        .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                // Get deep link from result (may be null if no link is found)
                                Uri deepLink = null;
                                // Null data, or data with no link, leaves the previous lastDeepLink
                                // untouched.
                                if (pendingDynamicLinkData != null) {
                                    deepLink = pendingDynamicLinkData.getLink();
                                    if (deepLink != null) lastDeepLink = deepLink.toString();
                                }
                                Log.d(TAG, "Deep Link: " + deepLink);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // Failures are only logged, and lastDeepLink keeps its previous
                                // value.
                                Log.w(TAG, "getDynamicLink:onFailure", e);
                            }
                        });
            }
        }
    }


    /**
     * The lifecycle hooks from here to onPause need no work, since links arrive only through
     * initService and onNewIntent.
     */
    @Override
    public void onStart(){

    }
    @Override
    public void onStop() {

    }
    @Override
    public void onDestroy() {

    }
    @Override
    public void onResume(){

    }
    @Override
    public void onPause() {

    }

    @Override
    public void onNewIntent(Intent intent){
        // Lets a link that reopens an already running activity replace the stored one.
        parseIntent(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    // Service status
    public int getServiceStatus(){
        // Constant 1, whatever the outcome of init.
        return 1;
    }
}

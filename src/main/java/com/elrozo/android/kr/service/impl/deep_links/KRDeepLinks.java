/*
 * Records the latest VIEW intent whose data URI starts with the configured "url" prefix, along
 * with the time in seconds when it arrived. initService checks the launch intent and onNewIntent
 * checks later ones, both through parseIntent. parseIntent reads mServiceParams, so initService
 * must run first. The other activity callbacks do nothing.
 */
package com.elrozo.android.kr.service.impl.deep_links;

import android.app.Activity;
import android.content.Intent;

import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceDeepLinks;

import java.util.Hashtable;
import java.util.Objects;

public class KRDeepLinks implements IKRService, IKRServiceDeepLinks, IKRServiceActivityEvents {
    private static final String TAG = "KRDeepLinks";

    private Activity mActivity;
    private Hashtable<String, String> mServiceParams;

    /**
     * Null until a matching intent arrives; getDeepLink returns "" in that case.
     */
    private String lastDeepLink = null;
    /**
     * Unix time in seconds; 0 while no link has matched.
     */
    private long lastDeepLinkEpoch = 0;

    @Override
    public int getServiceStatus() {
        return 1;
    }

    @Override
    public boolean initService(Hashtable<String, String> serviceParams, Activity activity) {
        mActivity = activity;
        mServiceParams = serviceParams;

        parseIntent(mActivity.getIntent());
        return true;
    }

    @Override
    public String getDeepLink() {
        if (lastDeepLink != null) {
            return lastDeepLink;
        }
        return "";
    }

    @Override
    public int getDeepLinkEpoch()
    {
        // The cast keeps the value unchanged while the second count stays at or below
        // Integer.MAX_VALUE.
        return (int)lastDeepLinkEpoch;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        parseIntent(intent);
    }

    private void parseIntent(Intent intent)
    {
        String urlPrefix = mServiceParams.get("url");
        if (intent != null && Objects.equals(intent.getAction(), "android.intent.action.VIEW")) {
            // The prefix test is a case-sensitive string match; intents that don't match leave the
            // previous link and time unchanged.
            if (intent.getData() != null && intent.getData().toString().startsWith(urlPrefix)) {
                lastDeepLink = intent.getData().toString();
                lastDeepLinkEpoch = System.currentTimeMillis() / 1000;
            }
        }
    }

    @Override
    public void onDestroy() {}

    @Override
    public void onStop() {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onStart() {}

    @Override
    public boolean onBackPressed() {
        // False reports that the back press was not handled here.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}

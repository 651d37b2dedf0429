/*
 * Small working replacement for Firebase Dynamic Links (com.google.firebase.dynamiclinks): a long
 * dynamic link (one with a query) is resolved here, to the deep link its "link" query parameter
 * holds, or to no link when it has none; any other link (a short one would need the server) fails.
 * The task completes later on the main looper.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseDynamicLinks {
    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return new FirebaseDynamicLinks();
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Uri dynamicLink) {
        TaskCompletionSource<PendingDynamicLinkData> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (dynamicLink.isHierarchical() && dynamicLink.getQuery() != null) {
                String link = dynamicLink.getQueryParameter("link");
                source.setResult(new PendingDynamicLinkData(link == null ? null : Uri.parse(link)));
            } else {
                source.setException(new IllegalArgumentException("cannot resolve dynamic link " + dynamicLink));
            }
        });
        return source.getTask();
    }
}

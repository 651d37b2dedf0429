/*
 * Stand-in for Google sign-in's GoogleSignInClient, plain. The sign-in intent is answered by the
 * host (see GoogleSignInApi). Silent sign-in succeeds only for a remembered account; sign-out
 * forgets it. Both answer later on the main looper.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("stand_in.google_sign_in.SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        final TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            String name = GoogleSignIn.remembered();
            if (name == null) {
                source.setException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
            } else {
                source.setResult(new GoogleSignInAccount(name));
            }
        });
        return source.getTask();
    }

    public Task<Void> signOut() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            GoogleSignIn.remember(null);
            source.setResult(null);
        });
        return source.getTask();
    }
}

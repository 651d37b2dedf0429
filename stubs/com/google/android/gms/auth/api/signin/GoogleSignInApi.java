/*
 * Stand-in for Google sign-in's GoogleSignInApi, plain. The user's part is played by the host: the
 * result of the sign-in intent names the chosen account in AccountManager.KEY_ACCOUNT_NAME. Such a
 * result succeeds and that account becomes the last signed-in one; any other result fails.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return new GoogleSignInResult(new Status(CommonStatusCodes.CANCELED, "no account chosen"));
        }
        GoogleSignIn.remember(name);
        return new GoogleSignInResult(Status.RESULT_SUCCESS);
    }
}

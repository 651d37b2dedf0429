/*
 * Stand-in for Google sign-in's GoogleSignInAccount, plain: an account is known by the name the
 * user chose, which is also its id.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mId;

    GoogleSignInAccount(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}

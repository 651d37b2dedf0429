/*
 * Stand-in for Google sign-in's entry point (com.google.android.gms.auth.api.Auth), plain: it only
 * hands out the sign-in API that reads the sign-in intent's result.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}

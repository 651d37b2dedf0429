/*
 * Stand-in for Google sign-in's GoogleSignIn, plain. No account is signed in at first; the last
 * signed-in account is remembered in the app's preferences until a sign-out. The context is taken
 * from the calls that bring one, as the sign-in intent's result brings none.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {
    private static final String KEY_ACCOUNT = "account";
    private static Context sContext;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        sContext = context.getApplicationContext();
        String name = remembered();
        return name == null ? null : new GoogleSignInAccount(name);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        sContext = activity.getApplicationContext();
        return new GoogleSignInClient();
    }

    /** Sign-in grants every scope asked for, so any signed-in account has them. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    static String remembered() {
        return accounts().getString(KEY_ACCOUNT, null);
    }

    /** A null name forgets the account. */
    static void remember(String name) {
        accounts().edit().putString(KEY_ACCOUNT, name).commit();
    }

    private static SharedPreferences accounts() {
        return sContext.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}

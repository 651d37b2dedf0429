/*
 * Stand-in for the E2W channel SDK's sign-in service. Plain stand-in: signed out at first; signIn
 * asks the user in a dialog and, on yes, is signed in until signOut. The player of this install
 * keeps one user id, made at the first sign-in and kept across sign-outs. The answer arrives later
 * on the main looper.
 */
package com.e2w.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class E2WAccount {
    /** Gets the signed-in user's id, or null when the user declined. */
    public interface SignInListener {
        void onSignIn(String userId);
    }

    private final Activity mActivity;
    private final SharedPreferences mPrefs;

    public E2WAccount(Activity activity) {
        mActivity = activity;
        mPrefs = activity.getSharedPreferences("e2w_account", Context.MODE_PRIVATE);
    }

    /** null while signed out. */
    public String getUserId() {
        return mPrefs.getBoolean("signed_in", false) ? mPrefs.getString("user_id", null) : null;
    }

    public void signIn(final SignInListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getUserId() != null) {
                listener.onSignIn(getUserId());
                return;
            }
            new AlertDialog.Builder(mActivity)
                    .setMessage("Sign in with your E2W account?")
                    .setPositiveButton("Sign in", (dialog, which) -> {
                        String userId = mPrefs.getString("user_id", UUID.randomUUID().toString());
                        mPrefs.edit().putString("user_id", userId).putBoolean("signed_in", true).apply();
                        listener.onSignIn(userId);
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> listener.onSignIn(null))
                    .setCancelable(false)
                    .show();
        });
    }

    public void signOut() {
        mPrefs.edit().putBoolean("signed_in", false).apply();
    }
}

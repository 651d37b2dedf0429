/*
 * Stand-in for the E2W channel SDK's channel pages and quit prompt. Plain stand-in: a page opens in
 * the browser; the quit prompt asks the user in a dialog and the answer arrives on the main looper.
 */
package com.e2w.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class E2WChannel {
    /** quit: true when the user chose to leave the game. */
    public interface QuitListener {
        void onQuitAnswer(boolean quit);
    }

    private final Activity mActivity;

    public E2WChannel(Activity activity) {
        mActivity = activity;
    }

    /** The channel this build is published on. */
    public String getName() {
        return "e2w";
    }

    public void openPage(final String url) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.e("E2WChannel", "no app opens " + url);
            }
        });
    }

    public void showQuitPrompt(final QuitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(mActivity)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", (dialog, which) -> listener.onQuitAnswer(true))
                .setNegativeButton("Continue", (dialog, which) -> listener.onQuitAnswer(false))
                .setCancelable(false)
                .show());
    }
}

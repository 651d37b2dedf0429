/*
 * Small working replacement for Firebase Cloud Messaging (com.google.firebase.messaging): no server,
 * so no message arrives; the registration token is made once per install and kept in the app's
 * private store. getToken's task completes later on the main looper.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseMessaging {
    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    /** With auto-init on, the token is made at once (if this install has none yet). */
    public void setAutoInitEnabled(boolean enabled) {
        if (enabled) {
            token();
        }
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(token()));
        return source.getTask();
    }

    private static String token() {
        SharedPreferences store = ActivityThread.currentApplication()
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString("token", token).apply();
        }
        return token;
    }
}

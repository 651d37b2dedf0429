/*
 * Small working replacement for Firebase Installations (com.google.firebase.installations): the
 * installation id is made once per install and kept in the app's private store. getId's task
 * completes later on the main looper.
 */
package com.google.firebase.installations;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseInstallations {
    private FirebaseInstallations() {
    }

    public static FirebaseInstallations getInstance() {
        return new FirebaseInstallations();
    }

    public Task<String> getId() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            SharedPreferences store = ActivityThread.currentApplication()
                    .getSharedPreferences("com.google.firebase.installations", Context.MODE_PRIVATE);
            String id = store.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                store.edit().putString("id", id).apply();
            }
            source.setResult(id);
        });
        return source.getTask();
    }
}

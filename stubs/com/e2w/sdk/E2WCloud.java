/*
 * Stand-in for the E2W channel SDK's cloud file server. Small working replacement: it really stores,
 * reads and deletes each user's named files of this app, kept in the app's files dir as on a
 * server's disk. Each answer arrives later on the main looper.
 */
package com.e2w.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class E2WCloud {
    public interface Callback {
        /** data: the file read (null when there is none); null for a write or a delete. */
        void onSuccess(String data);

        void onFailure(String message);
    }

    private final File mRoot;

    public E2WCloud(Context context) {
        mRoot = new File(context.getFilesDir(), "e2w_cloud/" + context.getPackageName());
    }

    private File file(String userId, String name) {
        return new File(mRoot, Uri.encode(userId) + "/" + Uri.encode(name));
    }

    public void read(final String userId, final String name, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            File file = file(userId, name);
            String data;
            try {
                data = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
            } catch (IOException e) {
                callback.onFailure(e.toString());
                return;
            }
            callback.onSuccess(data);
        });
    }

    public void write(final String userId, final String name, final String data, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            File file = file(userId, name);
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                callback.onFailure(e.toString());
                return;
            }
            callback.onSuccess(null);
        });
    }

    public void delete(final String userId, final String name, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            File file = file(userId, name);
            if (file.exists() && !file.delete()) {
                callback.onFailure("could not delete " + name);
                return;
            }
            callback.onSuccess(null);
        });
    }
}

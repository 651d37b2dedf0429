/*
 * Stand-in for Play Games' SnapshotsClient, a small working replacement of the saved games server:
 * it keeps the account's snapshots (name, contents, progress, description). open gives the stored
 * snapshot, a new empty one (progress 0) when create is set, or else fails with status 26570 (not
 * found); a snapshot is stored by commitAndClose only. load lists them, delete removes one. There
 * are no conflicts, so the conflict policy is not used.
 */
package com.google.android.gms.games;

import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SnapshotsClient {
    private static final String DATA = "data:";
    private static final String PROGRESS = "progress:";
    private static final String DESCRIPTION = "description:";

    private final SharedPreferences mStore;

    SnapshotsClient(SharedPreferences store) {
        mStore = store;
    }

    public static class DataOrConflict<T> {
        private final T mData;

        DataOrConflict(T data) {
            mData = data;
        }

        public T getData() {
            return mData;
        }
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean create, int conflictPolicy) {
        return Games.later(() -> {
            if (!create && !mStore.contains(DATA + name)) {
                throw new ApiException(new Status(26570, "snapshot not found: " + name));
            }
            byte[] contents = mStore.getString(DATA + name, "").getBytes(StandardCharsets.ISO_8859_1);
            return new DataOrConflict<>(new Snapshot(metadata(name), new SnapshotContents(contents)));
        });
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        return Games.later(() -> {
            String name = snapshot.getMetadata().getUniqueName();
            SharedPreferences.Editor edit = mStore.edit()
                    .putString(DATA + name, new String(snapshot.getSnapshotContents().readFully(), StandardCharsets.ISO_8859_1));
            if (change.getProgressValue() != null) {
                edit.putLong(PROGRESS + name, change.getProgressValue());
            }
            if (change.getDescription() != null) {
                edit.putString(DESCRIPTION + name, change.getDescription());
            }
            edit.commit();
            return metadata(name);
        });
    }

    /** Closes an opened snapshot without storing it. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Games.later(() -> null);
    }

    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        return Games.later(() -> {
            ArrayList<SnapshotMetadata> list = new ArrayList<>();
            for (String key : mStore.getAll().keySet()) {
                if (key.startsWith(DATA)) {
                    list.add(metadata(key.substring(DATA.length())));
                }
            }
            return new AnnotatedData<>(new SnapshotMetadataBuffer(list));
        });
    }

    public Task<String> delete(SnapshotMetadata metadata) {
        return Games.later(() -> {
            String name = metadata.getUniqueName();
            mStore.edit().remove(DATA + name).remove(PROGRESS + name).remove(DESCRIPTION + name).commit();
            return name;
        });
    }

    private SnapshotMetadata metadata(String name) {
        return new SnapshotMetadata(name, mStore.getLong(PROGRESS + name, 0));
    }
}

/*
 * Stand-in for Play Games' SnapshotMetadata, part of the saved games replacement (see
 * SnapshotsClient): a snapshot's name and progress.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String mUniqueName;
    private final long mProgressValue;

    public SnapshotMetadata(String uniqueName, long progressValue) {
        mUniqueName = uniqueName;
        mProgressValue = progressValue;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public long getProgressValue() {
        return mProgressValue;
    }
}

/*
 * Stand-in for Play Games' SnapshotContents, part of the saved games replacement (see
 * SnapshotsClient): an opened snapshot's bytes, stored by commitAndClose.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] mBytes;

    public SnapshotContents(byte[] bytes) {
        mBytes = bytes;
    }

    public byte[] readFully() {
        return mBytes.clone();
    }

    public void writeBytes(byte[] bytes) {
        mBytes = bytes.clone();
    }
}

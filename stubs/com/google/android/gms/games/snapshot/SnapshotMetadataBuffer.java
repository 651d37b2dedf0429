/*
 * Stand-in for Play Games' SnapshotMetadataBuffer, part of the saved games replacement (see
 * SnapshotsClient): the loaded list of snapshots. There is nothing to release.
 */
package com.google.android.gms.games.snapshot;

import java.util.Iterator;
import java.util.List;

public class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {
    private final List<SnapshotMetadata> mList;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> list) {
        mList = list;
    }

    @Override
    public Iterator<SnapshotMetadata> iterator() {
        return mList.iterator();
    }

    public void release() {
    }
}

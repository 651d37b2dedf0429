/*
 * Stand-in for Play Games' SnapshotMetadataChange, part of the saved games replacement (see
 * SnapshotsClient): the description and progress that commitAndClose stores; null leaves one as it is.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    private final String mDescription;
    private final Long mProgressValue;

    private SnapshotMetadataChange(String description, Long progressValue) {
        mDescription = description;
        mProgressValue = progressValue;
    }

    public String getDescription() {
        return mDescription;
    }

    public Long getProgressValue() {
        return mProgressValue;
    }

    public static final class Builder {
        private String mDescription;
        private Long mProgressValue;

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setProgressValue(long progressValue) {
            mProgressValue = progressValue;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(mDescription, mProgressValue);
        }
    }
}

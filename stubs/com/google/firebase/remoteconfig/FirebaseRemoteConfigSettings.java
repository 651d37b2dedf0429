/*
 * Small working replacement for Firebase Remote Config's settings: the minimum fetch interval,
 * 12 hours unless set, which FirebaseRemoteConfig of this folder honours.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    final long mMinimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        mMinimumFetchIntervalInSeconds = builder.mMinimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long mMinimumFetchIntervalInSeconds = 12 * 60 * 60;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            mMinimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}

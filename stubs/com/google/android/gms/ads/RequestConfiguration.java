/*
 * Stand-in for the Google Mobile Ads request configuration (plain stand-in): it keeps the tags as
 * given, -1 while unset.
 */
package com.google.android.gms.ads;

/**
 * Keeps any int for the two tags and has no getters, unlike the library's class, which also offers
 * getters and other settings.
 */
public class RequestConfiguration {
    private final int mTagForChildDirectedTreatment;
    private final int mTagForUnderAgeOfConsent;

    private RequestConfiguration(Builder builder) {
        mTagForChildDirectedTreatment = builder.mTagForChildDirectedTreatment;
        mTagForUnderAgeOfConsent = builder.mTagForUnderAgeOfConsent;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.mTagForChildDirectedTreatment = mTagForChildDirectedTreatment;
        builder.mTagForUnderAgeOfConsent = mTagForUnderAgeOfConsent;
        return builder;
    }

    public static class Builder {
        private int mTagForChildDirectedTreatment = -1;
        private int mTagForUnderAgeOfConsent = -1;

        public Builder setTagForChildDirectedTreatment(int tag) {
            mTagForChildDirectedTreatment = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            mTagForUnderAgeOfConsent = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}

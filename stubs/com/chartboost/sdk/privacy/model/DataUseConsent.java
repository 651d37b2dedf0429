/*
 * Stand-in for the Chartboost SDK's consent entry (plain stand-in): it keeps its value as given.
 */
package com.chartboost.sdk.privacy.model;

public abstract class DataUseConsent {
    private final Object mConsent;

    DataUseConsent(Object consent) {
        mConsent = consent;
    }
}

/*
 * Stand-in for the Chartboost SDK's COPPA consent entry (plain stand-in).
 */
package com.chartboost.sdk.privacy.model;

public class COPPA extends DataUseConsent {
    public COPPA(boolean childDirected) {
        super(childDirected);
    }
}

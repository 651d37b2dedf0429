/*
 * Stand-in for the Chartboost SDK's CCPA consent entry (plain stand-in).
 */
package com.chartboost.sdk.privacy.model;

public class CCPA extends DataUseConsent {
    public enum CCPA_CONSENT {
        OPT_OUT_SALE
    }

    public CCPA(CCPA_CONSENT consent) {
        super(consent);
    }
}

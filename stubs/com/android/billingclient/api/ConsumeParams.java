/*
 * Stand-in for Play billing's ConsumeParams (com.android.billingclient), a plain stand-in: the
 * purchase token the BillingClient stand-in looks up in its store.
 */
package com.android.billingclient.api;

public final class ConsumeParams {
    String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return mParams;
        }
    }
}

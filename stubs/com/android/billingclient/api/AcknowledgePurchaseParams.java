/*
 * Stand-in for Play billing's AcknowledgePurchaseParams (com.android.billingclient), a plain stand-in: the
 * purchase token the BillingClient stand-in looks up in its store.
 */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return mParams;
        }
    }
}

/*
 * Stand-in for Play billing's QueryPurchasesParams (com.android.billingclient), a plain stand-in: the
 * BillingClient stand-in's store holds in-app products only, so the type is not kept.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}

/*
 * Stand-in for Play billing's PurchaseHistoryRecord (com.android.billingclient), a plain
 * stand-in: the BillingClient stand-in gives one for each purchase its store holds.
 */
package com.android.billingclient.api;

import java.util.List;

public final class PurchaseHistoryRecord {
    private final Purchase mPurchase;

    PurchaseHistoryRecord(Purchase purchase) {
        mPurchase = purchase;
    }

    public List<String> getProducts() {
        return mPurchase.getProducts();
    }

    public String getPurchaseToken() {
        return mPurchase.getPurchaseToken();
    }

    public String getOriginalJson() {
        return mPurchase.getOriginalJson();
    }

    public String getSignature() {
        return mPurchase.getSignature();
    }
}

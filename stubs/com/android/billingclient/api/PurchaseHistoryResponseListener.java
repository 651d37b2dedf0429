/*
 * Stand-in for Play billing's PurchaseHistoryResponseListener (com.android.billingclient), a plain stand-in:
 * the callback the BillingClient stand-in answers through, later on the main looper.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords);
}

/*
 * Stand-in for Play billing's PurchasesResponseListener (com.android.billingclient), a plain stand-in:
 * the callback the BillingClient stand-in answers through, later on the main looper.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}

/*
 * Stand-in for Play billing's PurchasesUpdatedListener (com.android.billingclient), a plain stand-in:
 * the callback the BillingClient stand-in answers through, later on the main looper.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

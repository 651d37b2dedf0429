/*
 * Stand-in for Play billing's AcknowledgePurchaseResponseListener (com.android.billingclient), a plain stand-in:
 * the callback the BillingClient stand-in answers through, later on the main looper.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

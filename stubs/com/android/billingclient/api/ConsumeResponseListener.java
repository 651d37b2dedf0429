/*
 * Stand-in for Play billing's ConsumeResponseListener (com.android.billingclient), a plain stand-in:
 * the callback the BillingClient stand-in answers through, later on the main looper.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

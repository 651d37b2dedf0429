/*
 * Stand-in for Play billing's BillingClientStateListener (com.android.billingclient), a plain
 * stand-in: the connection callbacks the BillingClient stand-in answers through, later on the
 * main looper.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

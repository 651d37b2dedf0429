/*
 * Stand-in for Play billing's BillingClient (com.android.billingclient), a plain stand-in for a
 * billing service with only the members GPIABManager calls. It answers unpaid: it connects, its
 * store holds no products and no purchases, and a purchase flow it launches reports
 * USER_CANCELED with no purchase. Only a test's own call adds to storeProducts or
 * storePurchases, or sets the update the next purchase flow reports. Every answer arrives later
 * on the main looper, never inside the call.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** The store: empty unless a test's own call adds to it. */
    public static final List<ProductDetails> storeProducts = new ArrayList<>();
    public static final List<Purchase> storePurchases = new ArrayList<>();

    private static BillingResult sNextUpdateResult;
    private static List<Purchase> sNextUpdatePurchases;

    /** A test's own call: the next purchase flow reports this update instead of an unpaid one. */
    public static void setNextPurchaseUpdate(BillingResult result, List<Purchase> purchases) {
        sNextUpdateResult = result;
        sNextUpdatePurchases = purchases;
    }

    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void startConnection(final BillingClientStateListener listener) {
        later(() -> {
            mReady = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        mReady = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails product : storeProducts) {
            if (params.mProductIds.contains(product.getProductId())) {
                found.add(product);
            }
        }
        later(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>(storePurchases);
        later(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params,
                                          PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : storePurchases) {
            records.add(new PurchaseHistoryRecord(purchase));
        }
        later(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }

    /** A purchase the store holds is consumed (removed); any other token is not owned. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase owned = owned(params.mPurchaseToken);
        storePurchases.remove(owned);
        later(() -> listener.onConsumeResponse(ownedResult(owned), params.mPurchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        Purchase owned = owned(params.mPurchaseToken);
        later(() -> listener.onAcknowledgePurchaseResponse(ownedResult(owned)));
    }

    /** The flow starts (OK); its update comes later and is unpaid unless a test set another. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult update = sNextUpdateResult != null
                ? sNextUpdateResult : result(BillingResponseCode.USER_CANCELED);
        List<Purchase> purchases = sNextUpdatePurchases;
        setNextPurchaseUpdate(null, null);
        later(() -> mListener.onPurchasesUpdated(update, purchases));
        return result(BillingResponseCode.OK);
    }

    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : storePurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult ownedResult(Purchase owned) {
        return result(owned != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

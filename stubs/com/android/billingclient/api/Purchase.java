/*
 * Stand-in for Play billing's Purchase (com.android.billingclient), a plain stand-in: a purchase
 * read from its JSON ("productId", "purchaseToken", "orderId", "purchaseState" holding a
 * PurchaseState value, "acknowledged") and kept with its signature. Only a test's own call
 * builds one.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    /** A test's own call. */
    public Purchase(String originalJson, String signature) throws JSONException {
        mOriginalJson = originalJson;
        mSignature = signature;
        mJson = new JSONObject(originalJson);
    }

    public List<String> getProducts() {
        return Collections.singletonList(mJson.optString("productId"));
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    public int getPurchaseState() {
        return mJson.optInt("purchaseState");
    }

    public boolean isAcknowledged() {
        return mJson.optBoolean("acknowledged");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}

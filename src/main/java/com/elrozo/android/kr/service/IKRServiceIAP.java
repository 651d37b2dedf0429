/*
 * Declares in-app purchase operations: request creators for purchase, consume, acknowledge, sync,
 * queries, DRM and redemption, plus cached string getters.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceIAP {
    int createRequestAcknowledgeProduct(String purchaseToken);

    int createRequestCheckDRM();

    int createRequestConsumeProduct(String purchaseToken);

    int createRequestPurchaseProduct(String productId);

    int createRequestQueryPurchaseHistory();

    int createRequestQueryPurchases();

    int createRequestRedeemCode(String code);

    int createRequestShowRedeemDialog();

    int createRequestSyncProducts(String productIds);

    String getCachedProducts();

    String getCachedPurchaseHistory();

    String getCachedPurchases();

    String getDRMStatus();

    /**
     * Returns a String directly, unlike createRequestQueryPurchases, which returns an int.
     */
    String queryPurchases();
}

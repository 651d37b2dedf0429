/*
 * Bridges the Play Billing client, wrapped by GPIABManager, to a request-and-poll service
 * interface. Each createRequest method checks that the manager exists and is ready, registers a
 * KRRequest with KRRequestsManager, and starts an asynchronous billing call. It returns the
 * request id at once, or -1 when it cannot start. Billing callbacks later mark that request done
 * or failed and store newline-separated text results in cached fields, which callers read through
 * the getCached methods once the request finishes. initService must run first, and purchases need
 * a prior successful product sync, because the purchase flow looks up details cached by that sync.
 */
package com.elrozo.android.kr.service.impl.gpiab;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceIAP;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class KRGpiab implements IKRService, IKRServiceActivityEvents, IKRServiceIAP {
    private static final String TAG = "services.KRGpiab";

    /**
     * Stays null until the Runnable posted by initService runs on the main looper, so every
     * request method and getServiceStatus tests both null and isReady before using it.
     */
    private GPIABManager mIAPManager = null;
    /**
     * Holds the parameters given to initService; the signature checks read the "gpiab_pubkey"
     * entry from it.
     */
    private Hashtable<String, String> mServiceParams;
    private Activity mActivity;
    /**
     * Lines of "id;title;description;formattedPrice;priceMicros;currency". Set to null when a
     * product query starts, so it reads null while the query is running and stays null if the
     * query fails.
     */
    private String cachedSkus = null;
    /**
     * Written by the purchases query callback and also by the purchases-updated listener in
     * initService, so a completed purchase flow refreshes it without a new query.
     */
    private String cachedPurchases = null;
    /**
     * Unlike cachedSkus, this is not cleared when a new query starts; it is only replaced on
     * success, so purchases keep using the last good product list.
     */
    private List<ProductDetails> cachedProductDetailsList;
    private String cachedPurchaseHistory = null;


    /**
     * Does a linear search of the last successful product query. It returns null when no query has
     * succeeded or the id was not in it, and gpiabAsyncPurchaseProduct then returns -1.
     */
    private ProductDetails getProductDetails(String productId) {
        // look up the details cached by the last product query
        if (cachedProductDetailsList == null) {
            return null;
        }

        for (ProductDetails productDetails : cachedProductDetailsList) {
            if (productDetails.getProductId().equals(productId)) {
                return productDetails;
            }
        }
        return null;
    }

    /**
     * Writes one "product;token;signature" line per product of each record that passes validation,
     * so a record with two products gives two lines sharing a token and signature. Invalid records
     * are only logged, and an empty list yields an empty string rather than null.
     */
    private String gpiabSerializePurchaseHistoryRecords(List<PurchaseHistoryRecord> purchaseHistoryRecords) {
        if (purchaseHistoryRecords == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (PurchaseHistoryRecord p : purchaseHistoryRecords) {
            Log.d(TAG, p.toString());
            if (gpiabValidatePurchaseHistoryRecord(p)) {
                for (String product : p.getProducts()) {
                    sb.append(product);
                    sb.append(";");
                    sb.append(p.getPurchaseToken());
                    sb.append(";");
                    sb.append(p.getSignature());
                    sb.append("\n");
                }

            } else {
                Log.e(TAG, "error validating purchase signature " + p.toString());
            }
        }
        return sb.toString();
    }

    /**
     * Writes one "product;token;signature;acknowledged;orderId;originalJson" line per product.
     * Purchases in any state other than PURCHASED are skipped, as are purchases that fail
     * validation, so the result only holds completed, verified purchases.
     */
    private String gpiabSerializePurchases(List<Purchase> purchases) {
        if (purchases == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (Purchase p : purchases) {
            Log.d(TAG, p.toString());
            if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                Log.e(TAG, "skip purchase still pending " + p.toString());
                continue;
            }
            if (gpiabValidatePurchase(p)) {
                for (String product : p.getProducts()) {
                    sb.append(product);
                    sb.append(";");
                    sb.append(p.getPurchaseToken());
                    sb.append(";");
                    sb.append(p.getSignature());
                    sb.append(";");
                    sb.append(p.isAcknowledged());
                    sb.append(";");
                    sb.append(p.getOrderId());
                    sb.append(";");
                    sb.append(p.getOriginalJson());
                    sb.append("\n");
                }

            } else {
                Log.e(TAG, "error validating purchase signature " + p.toString());
            }
        }
        return sb.toString();
    }

    /**
     * Writes one line per product. A product with no one-time offer details gets the fixed
     * "0;0;USD" tail, so every line still has six fields; for a price of 0.99 the micros field
     * would be 990000.
     */
    private String gpiabSerializeProductDetails(List<ProductDetails> productDetailsList) {
        if (productDetailsList == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (ProductDetails p : productDetailsList) {
            Log.d(TAG, p.toString());
            sb.append(p.getProductId());
            sb.append(";");
            sb.append(p.getTitle());
            sb.append(";");
            sb.append(p.getDescription());
            sb.append(";");
            if (p.getOneTimePurchaseOfferDetails() != null) {
                sb.append(p.getOneTimePurchaseOfferDetails().getFormattedPrice());
                sb.append(";");
                sb.append(p.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                sb.append(";");
                sb.append(p.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            } else {
                sb.append("0;0;USD");
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Skips the signature check only when every product is a test id. Otherwise it verifies the
     * original JSON against its signature with the configured public key. Any exception thrown
     * there, including a null mServiceParams, is caught and counts as invalid.
     */
    private boolean gpiabValidatePurchaseHistoryRecord(PurchaseHistoryRecord p) {
        if (isTestProductsOnly(p.getProducts())) {
            Log.d(TAG, "Validating a test sku without signature. Valid!");
            return true;
        }
        String signedData = p.getOriginalJson();
        String signature = p.getSignature();
        try {
            return GPIABSecurity.verifyPurchase(mServiceParams.get("gpiab_pubkey"), signedData, signature);
        } catch (Exception e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Returns true only for a non-empty list whose entries are all non-null and start with
     * "android.test". A mixed list such as ["android.test.purchased", "gold"] returns false, so
     * the real signature check still runs for it.
     */
    private static boolean isTestProductsOnly(List<String> products) {
        if (products == null || products.isEmpty()) {
            return false;
        }
        for (String product : products) {
            if (product == null || !product.startsWith("android.test")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same rule as the history check, but on a live Purchase. It is called both when
     * serializing query results and from the purchases-updated listener.
     */
    private boolean gpiabValidatePurchase(Purchase p) {
        if (isTestProductsOnly(p.getProducts())) {
            Log.d(TAG, "Validating a test sku without signature. Valid!");
            return true;
        }
        String signedData = p.getOriginalJson();
        String signature = p.getSignature();
        try {
            return GPIABSecurity.verifyPurchase(mServiceParams.get("gpiab_pubkey"), signedData, signature);
        } catch (Exception e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Returns -1 without creating a request if billing is not ready. Otherwise it creates a
     * request of type 114 and clears cachedPurchases before the asynchronous query, so a stale
     * list is never read as the new result.
     */
    private int gpiabAsyncQueryPurchases() {
        //query All IN_APP sku's
        if (mIAPManager == null || !mIAPManager.isReady()) {
            return -1;
        }

        final KRRequest req = KRRequestsManager.getInstance().createRequest(2, 114);
        cachedPurchases = null;

        final PurchasesResponseListener responseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult queryResult, List<Purchase> purchases) {
                int responseCode = queryResult.getResponseCode();
                Log.d(TAG, "gpiabAsyncQueryPurchases responseCode: " + responseCode);
                // A null list is handled like a failed response, ending the request with error 27
                // and leaving cachedPurchases null.
                if (responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
                    req.setError(27, "gpiabAsyncQueryPurchases: error querying purchases");
                    return;
                }
                cachedPurchases = gpiabSerializePurchases(purchases);
                req.setDone();
            }

        };

        mIAPManager.queryPurchasesAsync(BillingClient.ProductType.INAPP, responseListener);

        return req.mId;
    }

    /**
     * Follows the same pattern as the purchases query, with request type 113 and error 26; the
     * result goes into cachedPurchaseHistory.
     */
    private int gpiabAsyncQueryPurchaseHistory() {
        //query All IN_APP sku's
        if (mIAPManager == null || !mIAPManager.isReady()) {
            return -1;
        }

        final KRRequest req = KRRequestsManager.getInstance().createRequest(2, 113);
        cachedPurchaseHistory = null;

        final PurchaseHistoryResponseListener responseListener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult queryResult, List<PurchaseHistoryRecord> purchaseHistoryRecords) {
                int responseCode = queryResult.getResponseCode();
                Log.d(TAG, "gpiabAsyncQueryPurchaseHistory responseCode: " + responseCode);
                if (responseCode != BillingClient.BillingResponseCode.OK || purchaseHistoryRecords == null) {
                    req.setError(26, "gpiabAsyncQueryPurchaseHistory: error querying history");
                    return;
                }
                cachedPurchaseHistory = gpiabSerializePurchaseHistoryRecords(purchaseHistoryRecords);
                req.setDone();
            }

        };

        mIAPManager.queryPurchaseHistoryAsync(BillingClient.ProductType.INAPP, responseListener);

        return req.mId;

    }

    /**
     * Creates a request of type 110 and clears cachedSkus. On success, both the text cache and the
     * ProductDetails list are set before setDone, so a caller that sees the request done can start
     * a purchase at once.
     */
    private int gpiabAsyncQueryProducts(List<QueryProductDetailsParams.Product> productList) {
        if (mIAPManager == null || !mIAPManager.isReady()) {
            return -1;
        }
        final KRRequest req = KRRequestsManager.getInstance().createRequest(2, 110);
        cachedSkus = null;

        final ProductDetailsResponseListener productDetailsResponseListener =
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // check billingResult
                        // process returned productDetailsList
                        int responseCode = billingResult.getResponseCode();
                        Log.d(TAG, "gpiabAsyncQueryProducts responseCode: " + responseCode);
                        if (responseCode != BillingClient.BillingResponseCode.OK || productDetailsList == null) {
                            req.setError(24, "gpiabAsyncQueryProducts: error querying skus");
                            return;
                        }
                        cachedSkus = gpiabSerializeProductDetails(productDetailsList);
                        cachedProductDetailsList = productDetailsList;
                        req.setDone();
                    }
                }
                ;

        final QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mIAPManager.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
        return req.mId;
    }

    /**
     * Needs a ready manager and a product present in the last successful product sync, otherwise
     * it returns -1 without creating a request. The product id goes into mExtra so the
     * purchases-updated listener can find this request by product.
     */
    private int gpiabAsyncPurchaseProduct(String productId) {
        if (mIAPManager == null || !mIAPManager.isReady()) {
            return -1;
        }
        ProductDetails productDetails = getProductDetails(productId);
        if (productDetails == null) {
            return -1;
        }
        cachedPurchases = null;
        final KRRequest req = KRRequestsManager.getInstance().createRequest(2, 111);
        req.mExtra = productId;

        // This listener only reports a failure to launch the flow, as error 20. A successful
        // launch leaves the request open until onPurchasesUpdated resolves it.
        GPIABManager.InitiatePurchaseFlowListener listener = new GPIABManager.InitiatePurchaseFlowListener() {
            @Override
            public void onInitiatePurchaseFlowResponse(int responseCode) {
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    req.setError(20, "responseCode: " + responseCode);
                }
            }
        };
        mIAPManager.initiatePurchaseFlow(productDetails, listener);
        return req.mId;
    }

    /**
     * Creates a request of type 112. The error message uses the token returned by the callback,
     * not the one passed in.
     */
    private int gpiabAsyncConsumeProduct(final String purchaseToken) {
        if (mIAPManager == null || !mIAPManager.isReady()) {
            return -1;
        }
        final KRRequest req = KRRequestsManager.getInstance().createRequest(2, 112);

        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String pToken) {
                int responseCode = billingResult.getResponseCode();
                Log.d(TAG, "onConsumeResponse responseCode:" + responseCode);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    req.setDone();
                } else {
                    req.setError(25, String.format("gpiabAsyncConsumeProduct: error consuming purchaseToken %s", pToken));
                }
            }
        };

        mIAPManager.consumeAsync(purchaseToken, listener);

        return req.mId;
    }

    /**
     * Creates a request of type 116. Unlike consume, its error message uses the token captured
     * from the argument, because this callback receives no token.
     */
    private int gpiabAsyncAcknowledgeProduct(final String purchaseToken) {
        if (mIAPManager == null || !mIAPManager.isReady()) {
            return -1;
        }
        final KRRequest req = KRRequestsManager.getInstance().createRequest(2, 116);

        final AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Log.d(TAG, "onAcknowledgePurchaseResponse responseCode:" + responseCode);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    req.setDone();
                } else {
                    req.setError(30, String.format("gpiabAsyncAcknowledgeSku: error acknowledging purchaseToken %s", purchaseToken));
                }
            }
        };

        mIAPManager.acknowledgeAsync(purchaseToken, listener);
        return req.mId;
    }

    /**
     * Stores the parameters and activity, then posts manager creation to the main looper and
     * returns true before that runs. Until the manager is ready, getServiceStatus returns 0 and
     * every request returns -1.
     */
    @Override
    public boolean initService(Hashtable<String, String> params, Activity activity) {
        mServiceParams = params;
        mActivity = activity;
        Handler mainHandler = new Handler(mActivity.getMainLooper());
        final Activity activity2 = activity;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final PurchasesUpdatedListener onPurchaseUpdatedListener =
                        new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                                int responseCode = billingResult.getResponseCode();
                                Log.d(TAG, "onPurchasesUpdated responseCode:" + responseCode);
                                // On OK, each purchase in a known state resolves the requests
                                // whose extra matches one of its products. A pending purchase
                                // gives error 22, a signature failure gives error 21, and
                                // otherwise the request is done. Afterwards cachedPurchases is
                                // replaced with only the completed, verified purchases from this
                                // update.
                                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                                    for (Purchase p : purchases) {
                                        if (p.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                            Log.w(TAG, "onPurchasesUpdated - purchase has unknown state, skipping. state:" + p.getPurchaseState() + " productId:" + p.getProducts());
                                            continue;
                                        }

                                        final boolean isPending = p.getPurchaseState() == Purchase.PurchaseState.PENDING;
                                        // The || short-circuits, so pending purchases are never
                                        // signature-checked; isValid is only read when isPending
                                        // is false.
                                        final boolean isValid = isPending || gpiabValidatePurchase(p);

                                        for (String product : p.getProducts()) {
                                            // This matches any request whose extra equals the
                                            // product id. In this class only purchase requests set
                                            // mExtra.
                                            ArrayList<KRRequest> reqs = KRRequestsManager.getInstance().getRequestsByExtra(product);
                                            if (reqs != null) {
                                                for (KRRequest r : reqs) {
                                                    if (isPending) {
                                                        // purchase is still pending
                                                        r.setError(22, "");
                                                    } else if (!isValid) {
                                                        r.setError(21, "error validating purchase signature");
                                                    } else {
                                                        // PurchaseState is now PURCHASED
                                                        r.setDone();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    cachedPurchases = gpiabSerializePurchases(purchases);
                                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                                    ArrayList<KRRequest> reqs = KRRequestsManager.getInstance().getRequestsByType(111);
                                    if (reqs != null) {
                                        for (KRRequest r : reqs) {
                                            r.setDone();
                                        }
                                    }
                                } else {
                                    // Any other response code fails every open type 111 request
                                    // with error 21 and the code in its message. This cannot be
                                    // tied to a single product because the callback gives no
                                    // product list here.
                                    ArrayList<KRRequest> reqs = KRRequestsManager.getInstance().getRequestsByType(111);
                                    if (reqs != null) {
                                        for (KRRequest r : reqs) {
                                            r.setError(21, "responseCode:" + responseCode);
                                        }
                                    }
                                }
                            }
                        };
                mIAPManager = new GPIABManager(activity2, onPurchaseUpdatedListener);
            }
        });
        return true;
    }

    @Override
    public int getServiceStatus() {
        // Reports 1 only when the manager has been created by the posted Runnable and reports
        // ready.
        if (mIAPManager == null || !mIAPManager.isReady()) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying GSIAB helper.");
        // The null check covers a destroy that comes before the posted Runnable has created the
        // manager.
        if (mIAPManager != null) {
            mIAPManager.destroy();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public String getCachedProducts() {
        return cachedSkus;
    }

    @Override
    public String getCachedPurchases() {
        return cachedPurchases;
    }

    @Override
    public String getCachedPurchaseHistory() {
        return cachedPurchaseHistory;
    }

    @Override
    public String getDRMStatus() {
        return "pass";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Always returns an empty string and only logs; purchases must be fetched through
     * createRequestQueryPurchases and read with getCachedPurchases.
     */
    @Override
    public String queryPurchases() {

        Log.e(TAG, "GPIAB queryPurchase was deprecated in GPIAB 4. Use createRequestQueryPurchases");
        return "";
    }

    @Override
    public int createRequestQueryPurchases() {
        return gpiabAsyncQueryPurchases();
    }

    @Override
    public int createRequestQueryPurchaseHistory() {
        return gpiabAsyncQueryPurchaseHistory();
    }

    /**
     * Splits on commas without trimming, so "a, b" queries the ids "a" and " b" with a leading
     * space. Every id is queried as an in-app product, and a null argument throws before any
     * request is created.
     */
    @Override
    public int createRequestSyncProducts(String identifiers) {
        //extract each sku from the params
        List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
        String lines[] = identifiers.split(",");
        for (String id : lines) {
            products.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );

        }

        return gpiabAsyncQueryProducts(products);
    }

    @Override
    public int createRequestPurchaseProduct(String productId) {
        return gpiabAsyncPurchaseProduct(productId);
    }

    @Override
    public int createRequestConsumeProduct(String purchaseToken) {
        return gpiabAsyncConsumeProduct(purchaseToken);
    }

    @Override
    public int createRequestAcknowledgeProduct(String purchaseToken) {
        return gpiabAsyncAcknowledgeProduct(purchaseToken);
    }

    /**
     * Returns -1, the same value the other request methods use when billing is not ready, so
     * callers cannot tell the two cases apart by the return value.
     */
    @Override
    public int createRequestCheckDRM() {
        Log.e(TAG, "GPIAB createRequestCheckDRM is not implemented");
        return -1;
    }

    /**
     * Both the redeem-code and redeem-dialog requests return -1 without creating a request or
     * calling the billing manager.
     */
    @Override
    public int createRequestRedeemCode(String Code) {
        return -1;
    }

    @Override
    public int createRequestShowRedeemDialog() {
        return -1;
    }


}

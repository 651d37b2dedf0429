package com.elrozo.android.kr.service.impl.gpiab;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wraps a BillingClient that connects on construction and runs each request only once the
 * connection is up. Consume and acknowledge calls are deduplicated per purchase token.
 */
public class GPIABManager {
    /**
     * Logger tag.
     */
    private static final String TAG = "GPIABManager";

    /**
     * Object implementing the calls to Google Play Billing Library data structures and methods.
     */
    private BillingClient mClient = null;

    /**
     * Flag set to true, once the service is connected (onBillingSetupFinished() method is called
     * with responseCode == BillingClient.BillingResponseCode:OK.
     */
    private boolean mIsServiceConnected = false;

    /**
     * The last received ResponseCode from mClient connection procedure.
     */
    private int mLastClientResponseCode = -1;

    /**
     * Activity serving as a context.
     */
    private final Activity mActivity;

    /**
     * Listener to be called when user completes purchase.
     */
    private PurchasesUpdatedListener mListener;

    /**
     * Game's public key, as set by setPubkey().
     */
    private String mPubkey;

    /**
     * The set used to protect against calling consume() with the token that has already
     * been passed to consume().
     */
    private Set<String> mTokensToBeConsumed;

    /**
     * The set used to protect against calling acknowledge() with the token that has
     * already been passed to acknowledge().
     */
    private Set<String> mTokensToBeAcknowledged;

    public GPIABManager(Activity activity, PurchasesUpdatedListener listener) {
        mActivity = activity;
        mListener = listener;
        // Purchase updates for the life of this client go to the listener passed in.
        mClient = BillingClient.newBuilder(mActivity)
                .setListener(mListener)
                .enablePendingPurchases()
                .build();
        // The manager, once created, immediately connects to the BillingClient.
        Log.d(TAG, "Starting service connection");
        startServiceConnection(null);
    }

    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        if (mClient != null && mClient.isReady()) {
            mClient.endConnection();
            mClient = null;
        }
    }

    public boolean setPubkey(String pubkey) {
        mPubkey = pubkey;
        return true;
    }

    public boolean isReady() {
        // Requires both the flag set by a successful setup and the client's own readiness, since
        // the flag changes only in the connection callbacks.
        return (mIsServiceConnected && (mClient != null && mClient.isReady()));
    }

    public void queryPurchasesAsync(final String productType,
                                    final PurchasesResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override public void run() {
                mClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                .setProductType(productType)
                                .build(),
                        listener);
            }
        });
    }

    public void queryPurchaseHistoryAsync(final String productType,
                                          final PurchaseHistoryResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override public void run() {
                mClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder()
                                .setProductType(productType)
                                .build(),
                        listener);
            }
        });
    }

    public void queryProductDetailsAsync(final QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override public void run() {
                mClient.queryProductDetailsAsync(params, listener);
            }
        });
    }

    /**
     * Passes each token to the client at most once per manager. A repeat gets an OK result
     * synchronously from this method, not from the service. Tokens containing "android.test."
     * always go through, so test products can be consumed repeatedly.
     */
    public void consumeAsync(final String purchaseToken,
                             final ConsumeResponseListener listener) {
        // If this token is already scheduled to be consumed, report success without
        // issuing another request
        if (mTokensToBeConsumed == null) {
            // The set is created on first use; the new token then falls through to be recorded and
            // sent.
            mTokensToBeConsumed = new HashSet<>();
        } else if (!purchaseToken.contains("android.test.") &&
                mTokensToBeConsumed.contains(purchaseToken)) {
            // Test tokens are never skipped
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            listener.onConsumeResponse(
                    BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.OK)
                            .build(),
                    purchaseToken);
            return;
        }
        // Recorded before the request runs, and nothing in this class removes it.
        mTokensToBeConsumed.add(purchaseToken);

        final ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        executeServiceRequest(new Runnable() {
            @Override public void run() {
                mClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    /**
     * Same per-token rule as consumeAsync(): a repeat gets a synchronous OK, and test tokens are
     * always sent.
     */
    public void acknowledgeAsync(final String purchaseToken,
                                 final AcknowledgePurchaseResponseListener listener) {
        // If this token is already scheduled to be acknowledged, report success without
        // issuing another request
        if (mTokensToBeAcknowledged == null) {
            mTokensToBeAcknowledged = new HashSet<>();
        } else if (!purchaseToken.contains("android.test.") &&
                mTokensToBeAcknowledged.contains(purchaseToken)) {
            // Test tokens are never skipped
            Log.i(TAG, "Token was already scheduled to be acknowledged - skipping...");
            listener.onAcknowledgePurchaseResponse(
                    BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.OK)
                            .build());
            return;
        }
        // Recorded before the request runs, and nothing in this class removes it.
        mTokensToBeAcknowledged.add(purchaseToken);

        final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        executeServiceRequest(new Runnable() {
            @Override public void run() {
                mClient.acknowledgePurchase(params, listener);
            }
        });
    }

    public interface InitiatePurchaseFlowListener {
        void onInitiatePurchaseFlowResponse(int resultCode);
    }

    /**
     * Launches the purchase screen for a single product. The listener receives only the launch
     * response code; the purchase itself is reported to the PurchasesUpdatedListener given to the
     * constructor.
     */
    public void initiatePurchaseFlow(final ProductDetails product,
                                     final InitiatePurchaseFlowListener listener) {
        executeServiceRequest(new Runnable() {
            @Override public void run() {
                Log.d(TAG, "Launching in-app purchase flow");

                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        new ArrayList<>();
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(product)
                        .build());

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                // Needs the host activity to show the billing screen.
                BillingResult result = mClient.launchBillingFlow(mActivity, billingFlowParams);
                listener.onInitiatePurchaseFlowResponse(result.getResponseCode());
            }
        });
    }

    /**
     * executeOnSuccess runs only when setup returns OK; for any other code it is dropped and the
     * caller is not told.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult setupBillingResult) {
                int responseCode = setupBillingResult.getResponseCode();
                Log.d(TAG, "Client connected. Response code: " + responseCode);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Stored after executeOnSuccess has run, so that request sees the previous code
                // here.
                mLastClientResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Client disconnected");
                // The next request through executeServiceRequest() starts a new connection.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Executes given request. If the service connection was not set, the method
     * starts the service connection procedure and executes service request
     * upon connection success.
     *
     * @param request the request to run
     */
    private void executeServiceRequest(Runnable request) {
        // There is no queue: each request made while disconnected starts its own connection
        // attempt and runs only if that attempt succeeds.
        if (mIsServiceConnected) {
            request.run();
        } else {
            // Connect to the service, then run the request once the connection succeeds.
            startServiceConnection(request);
        }
    }
}

/*
 * Robolectric tests drive the Play billing service with id 2 through the game activity: product
 * sync, the purchase flow, consume, acknowledge, purchase queries, and refusals before the manager
 * is ready. The BillingClient class used here exposes static storeProducts and storePurchases
 * lists and a next-purchase-update setter, which each test fills before acting. Requests read 1
 * while pending and take their final status once the main looper runs. A create call that returns
 * -1 has been refused.
 */
package com.elrozo.android.kr.service.impl.gpiab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.elrozo.android.kr.act_game.KRGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KRGpiabTest {
    private static final int PURCHASED = Purchase.PurchaseState.PURCHASED;
    private KRGameActivity mGame;

    @Before
    public void startGame() {
        // Both lists are static and survive from one test to the next, so entries from an earlier
        // test would leak in without this.
        BillingClient.storeProducts.clear();
        BillingClient.storePurchases.clear();
        // no purchase key is shipped, so no purchase passes the signature check
        mGame = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        // Lets the work that setup queued finish before each test begins.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initService() {
        // initService returns true at once, but the service status becomes 1 only after the looper
        // has run.
        assertTrue(mGame.initService(2));
        idle();
        assertEquals(1, mGame.getServiceStatus(2));
    }

    /**
     * Builds a Purchase from minimal JSON holding the product id, the token, an order id made from
     * the token (t1 gives o-t1) and the state. The signature is a fixed string.
     */
    private static Purchase purchase(String product, String token, int state) throws Exception {
        String json = "{\"productId\":\"" + product + "\",\"purchaseToken\":\"" + token
                + "\",\"orderId\":\"o-" + token + "\",\"purchaseState\":" + state + "}";
        return new Purchase(json, "signature");
    }

    /**
     * Takes comma-separated ids and adds each one to the store with a title and text made from the
     * id and no one-time offer. A purchase needs its product in the last synced list.
     */
    private void syncProducts(String ids) {
        for (String id : ids.split(",")) {
            BillingClient.storeProducts.add(new ProductDetails(id, id + " title", id + " text", null));
        }
        int id = mGame.createRequestSyncProducts(2, ids);
        idle();
        assertEquals(0, mGame.getRequestStatus(id));
    }

    @Test
    public void syncsProducts() {
        initService();
        // Only gems has a one-time offer. hero has none, and other is in the store but not asked
        // for.
        BillingClient.storeProducts.add(new ProductDetails("gems", "Gems", "A bag",
                new ProductDetails.OneTimePurchaseOfferDetails("$0.99", 990000, "USD")));
        BillingClient.storeProducts.add(new ProductDetails("hero", "Hero", "A hero", null));
        BillingClient.storeProducts.add(new ProductDetails("other", "Other", "Not asked", null));
        int id = mGame.createRequestSyncProducts(2, "gems,hero");
        assertEquals(1, mGame.getRequestStatus(id));
        idle();
        assertEquals(0, mGame.getRequestStatus(id));
        // One line per asked product, with fields joined by ;: id, title, text, formatted price,
        // micros and currency. A product with no offer shows 0;0;USD, and other is left out.
        assertEquals("gems;Gems;A bag;$0.99;990000;USD\nhero;Hero;A hero;0;0;USD\n", mGame.getCachedProducts(2));
        assertEquals("$0.99", mGame.getFormattedCurrency(990000, "USD"));
        // An unknown currency code gives null.
        assertNull(mGame.getFormattedCurrency(990000, "not a currency"));
    }

    @Test
    public void purchaseFlowEndsUnpaid() {
        initService();
        syncProducts("gems");
        int id = mGame.createRequestPurchaseProduct(2, "gems");
        assertEquals(1, mGame.getRequestStatus(id));
        idle();
        // With no purchase update queued, the flow still ends at 0 and getCachedPurchases is null,
        // unlike the empty string it returns after a query.
        assertEquals(0, mGame.getRequestStatus(id));
        assertNull(mGame.getCachedPurchases(2));
        // a product missing from the last synced list
        assertEquals(-1, mGame.createRequestPurchaseProduct(2, "hero"));
    }

    @Test
    public void consumesAndAcknowledges() throws Exception {
        initService();
        BillingClient.storePurchases.add(purchase("gems", "t-consume", PURCHASED));
        BillingClient.storePurchases.add(purchase("hero", "t-ack", PURCHASED));
        // Both tokens belong to purchases the store holds, so each call ends at 0. In
        // repeatedTokenIsAnsweredWithoutSecondCall the store holds none, and the first calls fail.
        int consume = mGame.createRequestConsumeProduct(2, "t-consume");
        int acknowledge = mGame.createRequestAcknowledgeProduct(2, "t-ack");
        idle();
        assertEquals(0, mGame.getRequestStatus(consume));
        assertEquals(0, mGame.getRequestStatus(acknowledge));
    }

    @Test
    public void queriesPurchasesAndHistory() throws Exception {
        initService();
        BillingClient.storePurchases.add(purchase("gems", "t1", PURCHASED));
        // A paid and a pending purchase of the same product, and both queries end at 0.
        BillingClient.storePurchases.add(purchase("gems", "t2", Purchase.PurchaseState.PENDING));
        int purchases = mGame.createRequestQueryPurchases(2);
        int history = mGame.createRequestQueryPurchaseHistory(2);
        idle();
        assertEquals(0, mGame.getRequestStatus(purchases));
        assertEquals(0, mGame.getRequestStatus(history));
        // without the key no purchase is valid, so none is cached
        assertEquals("", mGame.getCachedPurchases(2));
        assertEquals("", mGame.getCachedPurchaseHistory(2));
    }

    private void assertRequestsRefused() {
        // Service status 0, and every request kind is refused with -1.
        assertEquals(0, mGame.getServiceStatus(2));
        assertEquals(-1, mGame.createRequestSyncProducts(2, "gems"));
        assertEquals(-1, mGame.createRequestPurchaseProduct(2, "gems"));
        assertEquals(-1, mGame.createRequestConsumeProduct(2, "t"));
        assertEquals(-1, mGame.createRequestAcknowledgeProduct(2, "t"));
        assertEquals(-1, mGame.createRequestQueryPurchases(2));
        assertEquals(-1, mGame.createRequestQueryPurchaseHistory(2));
    }

    @Test
    public void requestsAreRefusedUntilTheManagerIsReady() {
        assertTrue(mGame.initService(2));
        assertRequestsRefused();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the manager is built, not yet connected
        // Still refused: building the manager is not enough, and the connection must also finish.
        assertRequestsRefused();
        idle();
        assertEquals(1, mGame.getServiceStatus(2));
    }

    private int buyAndGet(String product, Purchase update) {
        // Queues the update the store reports for the next purchase flow, so the purchase request
        // ends with a status taken from that update.
        BillingClient.setNextPurchaseUpdate(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(update));
        int id = mGame.createRequestPurchaseProduct(2, product);
        idle();
        return mGame.getRequestStatus(id);
    }

    @Test
    public void purchaseUpdatesResolveTheirRequests() throws Exception {
        initService();
        syncProducts("p-pending,p-paid");
        // A pending update ends its request with 22 and a paid one with 21. Neither is cached.
        assertEquals(22, buyAndGet("p-pending", purchase("p-pending", "u1", Purchase.PurchaseState.PENDING)));
        assertEquals(21, buyAndGet("p-paid", purchase("p-paid", "u2", PURCHASED)));
        assertEquals("", mGame.getCachedPurchases(2));
        // A gpiab_pubkey that cannot verify the purchase gives the same outcome: 21 and nothing
        // cached.
        mGame.setServiceParam("gpiab_pubkey", "bad key");
        assertEquals(21, buyAndGet("p-paid", purchase("p-paid", "u3", PURCHASED)));
        assertEquals("", mGame.getCachedPurchases(2));
    }

    @Test
    public void repeatedTokenIsAnsweredWithoutSecondCall() {
        initService();
        // the store owns no "gone", so only a call that reaches it fails
        int consume = mGame.createRequestConsumeProduct(2, "gone");
        int acknowledge = mGame.createRequestAcknowledgeProduct(2, "gone");
        int testToken = mGame.createRequestConsumeProduct(2, "android.test.gone");
        idle();
        assertEquals(25, mGame.getRequestStatus(consume));
        assertEquals(30, mGame.getRequestStatus(acknowledge));
        assertEquals(25, mGame.getRequestStatus(testToken));
        // The same token asked again ends at 0 straight away, before any looper run, with no
        // second call to the store.
        assertEquals(0, mGame.getRequestStatus(mGame.createRequestConsumeProduct(2, "gone")));
        assertEquals(0, mGame.getRequestStatus(mGame.createRequestAcknowledgeProduct(2, "gone")));
        // test tokens are always sent
        testToken = mGame.createRequestConsumeProduct(2, "android.test.gone");
        idle();
        assertEquals(25, mGame.getRequestStatus(testToken));
    }
}

package com.elrozo.android.kr.service.impl.gpiab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.elrozo.android.kr.act_game.KRGameActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KRGpiabTest {
    private static final int PURCHASED = Purchase.PurchaseState.PURCHASED;
    private static KeyPair sKeys;
    private KRGameActivity mGame;

    @BeforeClass
    public static void makeKeys() throws Exception {
        sKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    @Before
    public void startGame() {
        BillingClient.storeProducts.clear();
        BillingClient.storePurchases.clear();
        mGame = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        mGame.setServiceParam("gpiab_pubkey",
                Base64.encodeToString(sKeys.getPublic().getEncoded(), Base64.NO_WRAP));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initService() {
        assertTrue(mGame.initService(2));
        idle();
        assertEquals(1, mGame.getServiceStatus(2));
    }

    /** A purchase whose signature is made with the test key over its JSON, or over other data. */
    private static Purchase purchase(String product, String token, int state, boolean signed) throws Exception {
        String json = "{\"productId\":\"" + product + "\",\"purchaseToken\":\"" + token
                + "\",\"orderId\":\"o-" + token + "\",\"purchaseState\":" + state + "}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(sKeys.getPrivate());
        signer.update((signed ? json : "other").getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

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
        BillingClient.storeProducts.add(new ProductDetails("gems", "Gems", "A bag",
                new ProductDetails.OneTimePurchaseOfferDetails("$0.99", 990000, "USD")));
        BillingClient.storeProducts.add(new ProductDetails("hero", "Hero", "A hero", null));
        BillingClient.storeProducts.add(new ProductDetails("other", "Other", "Not asked", null));
        int id = mGame.createRequestSyncProducts(2, "gems,hero");
        assertEquals(1, mGame.getRequestStatus(id));
        idle();
        assertEquals(0, mGame.getRequestStatus(id));
        assertEquals("gems;Gems;A bag;$0.99;990000;USD\nhero;Hero;A hero;0;0;USD\n", mGame.getCachedProducts(2));
    }

    @Test
    public void purchaseFlowEndsUnpaid() {
        initService();
        syncProducts("gems");
        int id = mGame.createRequestPurchaseProduct(2, "gems");
        assertEquals(1, mGame.getRequestStatus(id));
        idle();
        assertEquals(0, mGame.getRequestStatus(id));
        assertNull(mGame.getCachedPurchases(2));
        // a product missing from the last synced list
        assertEquals(-1, mGame.createRequestPurchaseProduct(2, "hero"));
    }

    @Test
    public void consumesAndAcknowledges() throws Exception {
        initService();
        BillingClient.storePurchases.add(purchase("gems", "t-consume", PURCHASED, true));
        BillingClient.storePurchases.add(purchase("hero", "t-ack", PURCHASED, true));
        int consume = mGame.createRequestConsumeProduct(2, "t-consume");
        int acknowledge = mGame.createRequestAcknowledgeProduct(2, "t-ack");
        idle();
        assertEquals(0, mGame.getRequestStatus(consume));
        assertEquals(0, mGame.getRequestStatus(acknowledge));
    }

    @Test
    public void queriesPurchasesAndHistory() throws Exception {
        initService();
        Purchase p = purchase("gems", "t1", PURCHASED, true);
        BillingClient.storePurchases.add(p);
        int purchases = mGame.createRequestQueryPurchases(2);
        int history = mGame.createRequestQueryPurchaseHistory(2);
        idle();
        assertEquals(0, mGame.getRequestStatus(purchases));
        assertEquals(0, mGame.getRequestStatus(history));
        String sig = p.getSignature();
        assertEquals("gems;t1;" + sig + ";false;o-t1;" + p.getOriginalJson() + "\n", mGame.getCachedPurchases(2));
        assertEquals("gems;t1;" + sig + "\n", mGame.getCachedPurchaseHistory(2));
    }

    @Test
    public void answersAtOnce() {
        initService();
        assertEquals("pass", mGame.getDRMStatus(2));
        assertEquals("", mGame.queryPurchases(2));
        assertEquals(-1, mGame.createRequestCheckDRM(2));
        assertEquals(-1, mGame.createRequestRedeemCode(2, "CODE"));
        assertEquals(-1, mGame.createRequestShowRedeemDialog(2));
        assertEquals("$0.99", mGame.getFormattedCurrency(990000, "USD"));
        assertNull(mGame.getFormattedCurrency(990000, "not a currency"));
    }

    private void assertRequestsRefused() {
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
        assertRequestsRefused();
        idle();
        assertEquals(1, mGame.getServiceStatus(2));
    }

    @Test
    public void cachesOnlyPurchasedAndValidPurchases() throws Exception {
        initService();
        BillingClient.storePurchases.add(purchase("gems", "t-pending", Purchase.PurchaseState.PENDING, true));
        BillingClient.storePurchases.add(purchase("gems", "t-forged", PURCHASED, false));
        Purchase test = purchase("android.test.purchased", "t-test", PURCHASED, false);
        BillingClient.storePurchases.add(test);
        String testLine = "android.test.purchased;t-test;" + test.getSignature() + ";false;o-t-test;"
                + test.getOriginalJson() + "\n";
        mGame.createRequestQueryPurchases(2);
        idle();
        assertEquals(testLine, mGame.getCachedPurchases(2));
        // a bad key fails every signed purchase
        BillingClient.storePurchases.add(purchase("gems", "t-signed", PURCHASED, true));
        mGame.setServiceParam("gpiab_pubkey", "bad key");
        mGame.createRequestQueryPurchases(2);
        idle();
        assertEquals(testLine, mGame.getCachedPurchases(2));
    }

    private int buyAndGet(String product, Purchase update) {
        BillingClient.setNextPurchaseUpdate(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(update));
        int id = mGame.createRequestPurchaseProduct(2, product);
        idle();
        return mGame.getRequestStatus(id);
    }

    @Test
    public void purchaseUpdatesResolveTheirRequests() throws Exception {
        initService();
        syncProducts("p-pending,p-forged,p-paid");
        assertEquals(22, buyAndGet("p-pending", purchase("p-pending", "u1", Purchase.PurchaseState.PENDING, true)));
        assertEquals(21, buyAndGet("p-forged", purchase("p-forged", "u2", PURCHASED, false)));
        Purchase paid = purchase("p-paid", "u3", PURCHASED, true);
        assertEquals(0, buyAndGet("p-paid", paid));
        assertTrue(mGame.getCachedPurchases(2).startsWith("p-paid;u3;" + paid.getSignature() + ";"));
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
        assertEquals(0, mGame.getRequestStatus(mGame.createRequestConsumeProduct(2, "gone")));
        assertEquals(0, mGame.getRequestStatus(mGame.createRequestAcknowledgeProduct(2, "gone")));
        // test tokens are always sent
        testToken = mGame.createRequestConsumeProduct(2, "android.test.gone");
        idle();
        assertEquals(25, mGame.getRequestStatus(testToken));
    }
}

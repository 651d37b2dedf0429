/*
 * Plain JUnit tests of the KRRequestsManager singleton and the KRRequest status rules. The manager
 * is shared across tests, so each test creates its own requests and looks only at their ids. A new
 * request reads 1; a pending count of 0 reads 0, a negative one reads -1, and a set error code
 * replaces the status. The mark methods choose requests by service plus type or extra.
 */
package com.elrozo.android.kr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KRRequestsManagerTest {
    private final KRRequestsManager manager = KRRequestsManager.getInstance();

    @Test
    public void statusAndMessageFollowThePendingCount() {
        KRRequest request = manager.createRequest(KRRequest.SRV_GPS, KRRequest.REQ_TYPE_SAVEGAME_LOAD);
        // Each createRequest hands out a fresh id, even for the same service and type.
        assertNotEquals(request.mId, manager.createRequest(KRRequest.SRV_GPS, KRRequest.REQ_TYPE_SAVEGAME_LOAD).mId);
        assertEquals(1, manager.getRequestStatus(request.mId));

        request.incPending();
        request.decPending();
        assertEquals(1, manager.getRequestStatus(request.mId));
        // A new request starts at pending 1: inc then dec gives 1 again, this dec gives 0, and the
        // next one stays at 0.
        request.decPending();
        request.decPending(); // clamped at 0
        assertEquals(0, manager.getRequestStatus(request.mId));
        // A finished request without an error has an empty message.
        assertEquals("", manager.getRequestErrorMessage(request.mId));

        request.setPending(-2);
        // A negative pending count reads as -1, the same as an unknown id.
        assertEquals(-1, manager.getRequestStatus(request.mId));

        request.setError(KRRequest.REQ_ERR_SAVEGAME_LOAD, null);
        assertEquals(KRRequest.REQ_ERR_SAVEGAME_LOAD, manager.getRequestStatus(request.mId));
        // The error code becomes the status, and a null message is returned as null, not as "".
        assertNull(manager.getRequestErrorMessage(request.mId));
        assertEquals(-1, manager.getRequestStatus(-5));
    }

    @Test
    public void markingByTypeAndExtraTouchesOnlyTheGivenService() {
        KRRequest pending = manager.createRequest(KRRequest.SRV_GPIAB, KRRequest.REQ_TYPE_IAP_PURCHASE_SKU);
        KRRequest failed = manager.createRequest(KRRequest.SRV_GPIAB, KRRequest.REQ_TYPE_IAP_PURCHASE_SKU);
        KRRequest other = manager.createRequest(KRRequest.SRV_GPS, KRRequest.REQ_TYPE_IAP_PURCHASE_SKU);
        pending.mExtra = "sku";
        failed.mExtra = "sku";
        // failed is already finished with an error before any mark call, while pending is still
        // open.
        failed.setError(KRRequest.REQ_ERR_IAP_PURCHASE_LAUNCH, "launch");

        // the pending variants leave finished requests alone
        manager.markPendingRequestsErrorByExtra(KRRequest.SRV_GPIAB, "sku", KRRequest.REQ_ERR_IAP_PURCHASE_PENDING, "p");
        // Only open requests of SRV_GPIAB with extra "sku" take the error; failed keeps its code
        // and other, from a different service, stays at 1.
        assertEquals(KRRequest.REQ_ERR_IAP_PURCHASE_PENDING, manager.getRequestStatus(pending.mId));
        assertEquals(KRRequest.REQ_ERR_IAP_PURCHASE_LAUNCH, manager.getRequestStatus(failed.mId));
        assertEquals(1, manager.getRequestStatus(other.mId));

        // done keeps an earlier error; the plain error variant overwrites finished requests
        manager.markRequestsDoneByType(KRRequest.SRV_GPIAB, KRRequest.REQ_TYPE_IAP_PURCHASE_SKU);
        // Marking done by type leaves a request that already holds an error unchanged.
        assertEquals(KRRequest.REQ_ERR_IAP_PURCHASE_LAUNCH, manager.getRequestStatus(failed.mId));
        manager.markRequestsErrorByType(KRRequest.SRV_GPIAB, KRRequest.REQ_TYPE_IAP_PURCHASE_SKU, KRRequest.REQ_ERR_IAP_PURCHASE_UNKNOWN, "u");
        assertEquals(KRRequest.REQ_ERR_IAP_PURCHASE_UNKNOWN, manager.getRequestStatus(pending.mId));
        // The plain error variant rewrites finished requests too, replacing both code and message.
        assertEquals("u", manager.getRequestErrorMessage(failed.mId));
        assertEquals(1, manager.getRequestStatus(other.mId));

        // a null extra never matches
        manager.markRequestsDoneByExtra(KRRequest.SRV_GPS, null);
        // A null extra selects nothing, so other stays open.
        assertEquals(1, manager.getRequestStatus(other.mId));
        manager.markPendingRequestsErrorByType(KRRequest.SRV_GPS, KRRequest.REQ_TYPE_IAP_PURCHASE_SKU, 5, "e");
        // The error code is stored as given; 5 is just an arbitrary test value.
        assertEquals(5, manager.getRequestStatus(other.mId));
        // Lookup by extra also returns requests that have already failed.
        assertTrue(manager.getRequestsByExtra("sku").contains(failed));
    }
}

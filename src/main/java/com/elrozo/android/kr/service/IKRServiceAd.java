/*
 * Declares video-ad caching, availability checks and show requests per placement string, plus a
 * mediation test.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceAd {
    void cacheVideoAd(String placementId);

    int createRequestShowVideoAd(String placementId);

    boolean hasVideoAd(String placementId);

    void launchMediationTest();
}

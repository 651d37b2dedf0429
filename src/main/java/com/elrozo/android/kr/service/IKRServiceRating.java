/*
 * Declares a single void, no-argument method, launchMarket.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceRating {
    void launchMarket();
}

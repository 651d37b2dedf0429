/*
 * Declares getters for a deep link string and an int epoch.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceDeepLinks {
    String getDeepLink();

    int getDeepLinkEpoch();
}

/*
 * Declares event logging with one named parameter or a combined params string, plus an ID getter.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceAnalytics {
    String getAnalyticsUID();

    void logAnalyticsEvent(String eventName, String paramName, String paramValue);

    void logAnalyticsEventMultiparam(String eventName, String params);
}

/*
 * Declares consent operations: test device and geography setup, form and options display, status
 * sync, an int status query and reset.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceCMP {
    void addConsentTestDevice(String deviceId);

    void addConsentTestGeography(String geography);

    int createRequestShowConsentForm();

    int createRequestShowConsentOptions();

    int createRequestSyncConsentStatus();

    int getConsentStatus();

    void resetConsentStatus();
}

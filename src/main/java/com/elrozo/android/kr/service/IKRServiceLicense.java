/*
 * Declares a license check request, enforcement, and getters for status, data and payload.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceLicense {
    int createRequestCheckLicense();

    void enforceLicense();

    String getLicenseData();

    String getLicensePayload();

    int getLicenseStatus();
}

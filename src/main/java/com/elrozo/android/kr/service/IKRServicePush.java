/*
 * Declares a messaging permission request and boolean permission queries, plus string getters for
 * token and IDs.
 */
package com.elrozo.android.kr.service;

public interface IKRServicePush {
    int createRequestMessagingAskPermission();

    String getMessagingIds();

    boolean getMessagingPermissionGranted();

    boolean getMessagingShouldRequestPermission();

    boolean getMessagingShouldShowRationale();

    String getMessagingToken();
}

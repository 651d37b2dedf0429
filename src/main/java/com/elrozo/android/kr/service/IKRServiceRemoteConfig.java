/*
 * Declares remote config sync, a keys string getter, and per-key string lookup.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceRemoteConfig {
    int createRequestSyncRemoteConfig();

    String getRemoteConfigKeys();

    String getRemoteConfigString(String key);
}

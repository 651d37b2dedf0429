/*
 * Declares cloud file delete, pull and push by file name, with push taking data and a force flag,
 * plus a cached-content getter.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceCloudFile {
    int createRequestDeleteCloudFile(String fileName);

    int createRequestPullCloudFile(String fileName);

    int createRequestPushCloudFile(String fileName, String data, boolean force);

    String getCachedCloudFile(String fileName);
}

/*
 * Declares HTTPS requests built from strings and int-keyed getters for response code, bytes and
 * headers, plus deletion.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceHttps {
    int createRequestHttps(String method, String url, String headers, String body);

    void deleteHttpsResponse(int requestId);

    int getHttpsResponseCode(int requestId);

    byte[] getHttpsResponseData(int requestId);

    String getHttpsResponseHeaders(int requestId);
}

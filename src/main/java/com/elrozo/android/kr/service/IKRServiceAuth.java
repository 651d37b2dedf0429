/*
 * Declares an authentication request, deauthentication and a boolean authenticated check.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceAuth {
    int createRequestDoAuth();

    void doDeauth();

    boolean isAuth();
}

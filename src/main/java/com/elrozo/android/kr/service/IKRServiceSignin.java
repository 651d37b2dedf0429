/*
 * Declares an int-returning sign-in request plus void sign-in and sign-out calls.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceSignin {
    int createRequestDoSignIn();

    void doServiceSignIn();

    void doServiceSignOut();
}

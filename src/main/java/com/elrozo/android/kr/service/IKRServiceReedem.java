/*
 * Declares createRequestRedeemCode without the code argument that the IAP interface's version
 * takes.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceReedem {
    int createRequestRedeemCode();
}

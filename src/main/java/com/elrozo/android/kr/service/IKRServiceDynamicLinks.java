/*
 * Declares a single getter returning the dynamic link as a string.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceDynamicLinks {
    String getDynamicLink();
}

package com.elrozo.android.kr.service.impl.gps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}
}

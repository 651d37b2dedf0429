package com.elrozo.android.kr.service;

public final class R {
    private R() {}
}

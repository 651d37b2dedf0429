package com.elrozo.android.kr.service.impl.admob;

public final class R {
    private R() {}
}

package com.elrozo.android.kr.service.impl.firebase_m;

public final class R {
    private R() {}
}

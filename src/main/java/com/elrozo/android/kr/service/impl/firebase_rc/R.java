package com.elrozo.android.kr.service.impl.firebase_rc;

public final class R {
    private R() {}
}

package com.elrozo.android.kr.service.impl.firebase_dl;

public final class R {
    private R() {}
}

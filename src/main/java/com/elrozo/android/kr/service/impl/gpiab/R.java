package com.elrozo.android.kr.service.impl.gpiab;

public final class R {
    private R() {
    }
}

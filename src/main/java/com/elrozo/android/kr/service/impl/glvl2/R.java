package com.elrozo.android.kr.service.impl.glvl2;

public final class R {
    /**
     * Private constructor. Should not be used - as the class is used as a container.
     */
    private R() {
    }
}

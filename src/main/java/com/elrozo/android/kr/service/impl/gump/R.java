package com.elrozo.android.kr.service.impl.gump;

/**
 * This is an empty R class; this module has no resources.
 */
public final class R {
    private R() {
    }
}

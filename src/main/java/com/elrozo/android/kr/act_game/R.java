package com.elrozo.android.kr.act_game;

public final class R {
    private R() {
    }
}

package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.love2d.android.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KRGameActivityTest {
    @Test
    public void startsTheEngine() {
        KRGameActivity a = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        assertEquals("", GameActivity.gamePath);
    }
}

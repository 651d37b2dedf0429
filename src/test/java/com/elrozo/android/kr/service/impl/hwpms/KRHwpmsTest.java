package com.elrozo.android.kr.service.impl.hwpms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.elrozo.android.kr.act_game.KRGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KRHwpmsTest {
    @Test
    public void showsAndHidesTheGameAssistant() {
        KRGameActivity game = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        assertTrue(game.initService(61));
        assertEquals(1, game.getServiceStatus(61));
        ViewGroup content = game.findViewById(android.R.id.content);

        game.showGameAssistant(61);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());

        game.hideGameAssistant(61);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
    }
}

package com.elrozo.android.kr.act_game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.love2d.android.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * README's start command: starts the launcher activity under Robolectric, the host, and prints what
 * it did. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    @Test
    public void start() {
        KRGameActivity activity = Robolectric.buildActivity(KRGameActivity.class).setup().get();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("KRGameActivity") || item.tag.equals("GameActivity")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        System.out.println("resolved game path: " + GameActivity.gamePath);
        System.out.println("API_LEVEL " + activity.getSystemProperty("API_LEVEL") + ", DEVICE_MODEL "
                + activity.getSystemProperty("DEVICE_MODEL") + ", GMT_OFFSET " + activity.getSystemProperty("GMT_OFFSET"));
    }
}

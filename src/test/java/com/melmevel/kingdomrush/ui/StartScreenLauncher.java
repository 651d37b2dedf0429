package com.melmevel.kingdomrush.ui;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** README's start command for the start screen: opens it under Robolectric and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenLauncher {
    @Test
    public void start() {
        KingdomrushActivity screen = Robolectric.buildActivity(KingdomrushActivity.class).setup().get();
        System.out.println("Start screen scene (the start button is the sprite of image2834.png, id 1):");
        print(screen.getEngine().getScene(), "  ");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Music") || item.tag.equals("StatService")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        System.out.println("Banner key: " + KingdomrushActivityTest.bannerKey(screen));
    }

    private static void print(Entity entity, String indent) {
        System.out.println(indent + entity);
        for (int i = 0; i < entity.getChildCount(); i++) {
            print(entity.getChildByIndex(i), indent + "  ");
        }
    }
}

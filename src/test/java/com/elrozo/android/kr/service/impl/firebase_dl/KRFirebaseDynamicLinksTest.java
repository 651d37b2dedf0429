/*
 * One Robolectric test checks which link the dynamic-link service with id 53 reports through the
 * game activity. It starts with the link from the launch intent and then sends later intents that
 * replace it or leave it as it is.
 */
package com.elrozo.android.kr.service.impl.firebase_dl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elrozo.android.kr.act_game.KRGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KRFirebaseDynamicLinksTest {
    private static final String LONG_LINK = "https://kr.page.link/?link=ironhide%3A%2F%2Foffer%3Fid%3D7";

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Carries the link in the o_dat extra rather than as the intent's data.
     */
    private static Intent oDat(String link) {
        return new Intent().putExtra("o_dat", link);
    }

    @Test
    public void linksOfTheLaunchIntentAndNewOnesReplaceItOnlyWithANewLink() {
        ActivityController<KRGameActivity> c = Robolectric.buildActivity(KRGameActivity.class, oDat(LONG_LINK)).setup();
        c.get().initService(53);
        // Empty right after init: the launch intent's link is set only once the looper runs.
        assertEquals("", c.get().getDynamicLink(53));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ironhide://offer?id=7", c.get().getDynamicLink(53));

        c.newIntent(view("ironhide://level/3"));
        // A view intent with a custom-scheme uri replaces the link at once, with no looper run.
        assertEquals("ironhide://level/3", c.get().getDynamicLink(53));
        // An https uri on another host, a short link, and a long link with no link parameter: none
        // of them replaces the kept link, even after the looper runs.
        c.newIntent(view("https://a.example/other"));
        c.newIntent(oDat("https://kr.page.link/short"));
        c.newIntent(oDat("https://kr.page.link/?apn=com.elrozo.android.kingdomrush"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ironhide://level/3", c.get().getDynamicLink(53));
    }
}

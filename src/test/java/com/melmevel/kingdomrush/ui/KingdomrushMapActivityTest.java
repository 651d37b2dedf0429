package com.melmevel.kingdomrush.ui;

import static com.melmevel.kingdomrush.ClickListener.LEVEL_POSITIONS;
import static com.melmevel.kingdomrush.ui.KingdomrushActivityTest.logged;
import static com.melmevel.kingdomrush.ui.KingdomrushActivityTest.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.melmevel.kingdomrush.util.SoundSettings;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KingdomrushMapActivityTest {
    /** Layout points of the panel's buttons (the panel lies at 100, 50) and of the map's buttons. */
    private static final float[] PLAY = {360, 245}, CLOSE = {418, 72}, TOWER_A = {455, 430},
            TOWER_B = {585, 430}, TOWER_C = {715, 430}, MUSIC = {27, 27}, SOUND = {92, 27};

    /** A map opened with the given stars stored for levels 1, 2, ... */
    private static ActivityController<KingdomrushMapActivity> map(int... stars) {
        SharedPreferences.Editor progress =
                RuntimeEnvironment.getApplication().getSharedPreferences("GameProgress", 0).edit();
        for (int i = 0; i < stars.length; i++) {
            progress.putInt("starsLevel" + (i + 1), stars[i]);
        }
        progress.commit();
        return Robolectric.buildActivity(KingdomrushMapActivity.class).setup();
    }

    private static void tap(KingdomrushMapActivity map, float[] point) {
        KingdomrushActivityTest.tap(map, point[0], point[1]);
    }

    /** Taps level's node in its middle: its 40 by 48 region lies 20 left of and 40 above its point. */
    private static void tapLevel(KingdomrushMapActivity map, int level) {
        KingdomrushActivityTest.tap(map, LEVEL_POSITIONS[2 * level - 2], LEVEL_POSITIONS[2 * level - 1] - 16);
    }

    private static void tapPage(KingdomrushMapActivity map, int page) {
        KingdomrushActivityTest.tap(map, 162 + 95 * page, 78);
    }

    @Test
    public void showsTheStarTotalPlaysItsMusicAndGoesBack() {
        ActivityController<KingdomrushMapActivity> controller = map(3, 2);
        Entity layer = controller.get().getEngine().getScene().getChildByIndex(0);
        assertEquals(" 5 / 62", ((Text) layer.getChildByIndex(layer.getChildCount() - 1)).getText());
        assertTrue(logged("Music", "playing mfx/music1.wav (looping)"));
        controller.pause().stop();
        assertTrue(logged("Music", "stopped mfx/music1.wav"));
        ShadowLog.clear();
        controller.restart();
        assertTrue(logged("Music", "playing mfx/music1.wav (looping)"));
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void showsLevelOneAndEachLevelWithStarsOrAfterOne() {
        KingdomrushMapActivity map = map(0, 2, 0, 0).get();
        // three layers, then the nodes of levels 1 to 3
        assertEquals(6, map.getEngine().getScene().getChildCount());
        tapLevel(map, 4);
        tap(map, PLAY);
        assertNull(shadowOf(map).getNextStartedActivity());
        tapLevel(map, 3);
        tap(map, PLAY);
        assertEquals(3, shadowOf(map).getNextStartedActivity().getIntExtra("level", 0));
    }

    @Test
    public void levelNodeOpensThePanelWhosePlayStartsTheGameOnThePageChosen() {
        KingdomrushMapActivity map = map(1).get();
        tapLevel(map, 1);
        tapPage(map, 2);
        tap(map, PLAY);
        Intent game = shadowOf(map).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("level", 0));
        assertEquals(2, game.getIntExtra("state", 0));
        assertTrue(map.isFinishing());
    }

    @Test
    public void panelIsBuiltOnceReusedOnPageOneAndClosedBy300() {
        KingdomrushMapActivity map = map(2, 1).get();
        Scene scene = map.getEngine().getScene();
        tapLevel(map, 2);
        int children = scene.getChildCount();
        tapPage(map, 1);
        tapLevel(map, 1);
        assertEquals(children, scene.getChildCount());
        tap(map, CLOSE);
        tap(map, PLAY);
        assertNull(shadowOf(map).getNextStartedActivity());
        tapLevel(map, 1);
        tap(map, PLAY);
        Intent game = shadowOf(map).getNextStartedActivity();
        assertEquals(1, game.getIntExtra("level", 0));
        assertEquals(0, game.getIntExtra("state", 0));
    }

    @Test
    public void towerAOpensTheSkillPointScreen() {
        KingdomrushMapActivity map = map().get();
        tap(map, TOWER_A);
        assertTrue(logged("Sound", "played mfx/effect4.wav"));
        assertEquals(SkillPointActivity.class.getName(), startedClass(map));
        assertTrue(map.isFinishing());
    }

    @Test
    public void towersBAndCOnlyPlayTheEffectAndTheTogglesKeepTheirSettings() {
        KingdomrushMapActivity map = map().get();
        Entity layer = map.getEngine().getScene().getChildByIndex(0);
        Entity musicMark = layer.getChildByIndex(8), soundMark = layer.getChildByIndex(9);
        tap(map, TOWER_B);
        tap(map, TOWER_C);
        assertEquals(2, ShadowLog.getLogsForTag("Sound").size());
        assertNull(shadowOf(map).getNextStartedActivity());
        assertFalse(map.isFinishing());

        tap(map, MUSIC);
        assertFalse(musicMark.isVisible());
        assertFalse(SoundSettings.isMusicOn(map));
        assertTrue(logged("Music", "paused mfx/music1.wav"));
        tap(map, SOUND);
        assertFalse(soundMark.isVisible());
        assertFalse(SoundSettings.isSoundOn(map));
        // a new map shows the marks as stored
        Entity next = map().get().getEngine().getScene().getChildByIndex(0);
        assertFalse(next.getChildByIndex(8).isVisible() || next.getChildByIndex(9).isVisible());
        ShadowLog.clear();
        tap(map, TOWER_B);
        assertTrue(ShadowLog.getLogsForTag("Sound").isEmpty());
        tap(map, MUSIC);
        tap(map, SOUND);
        assertTrue(musicMark.isVisible() && soundMark.isVisible());
        assertTrue(SoundSettings.isMusicOn(map) && SoundSettings.isSoundOn(map));
        assertTrue(logged("Music", "playing mfx/music1.wav (looping)"));
    }
}

package com.melmevel.kingdomrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KingdomrushActivityTest {
    /** Taps the layout point (x, y), which the screens show at (480 - y, x) of the 480 by 854 camera. */
    static void tap(Activity activity, float x, float y) {
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    (480 - y) * view.getWidth() / 480, x * view.getHeight() / 854, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    /** The banner's placeholder shows its key. */
    static String bannerKey(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(1)).getChildAt(0)).getText().toString();
    }

    static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheSceneMusicAndBannerAndReportsSessions() {
        ActivityController<KingdomrushActivity> controller =
                Robolectric.buildActivity(KingdomrushActivity.class).setup();
        // the background, the icon and the start button
        assertEquals(3, controller.get().getEngine().getScene().getChildCount());
        assertTrue(logged("Music", "playing mfx/music0.wav (looping)"));
        assertTrue(bannerKey(controller.get()).startsWith("YOUR_ADSMOGO_KEY_"));
        String name = KingdomrushActivity.class.getName();
        assertTrue(logged("StatService", "session started: " + name));
        controller.pause();
        assertTrue(ShadowLog.getLogsForTag("StatService").stream()
                .anyMatch(item -> item.msg.matches("session \\d+ ended: " + name + ", \\d+ ms")));
    }

    @Test
    public void startPlaysTheEffectStopsTheMusicAndOpensTheMap() {
        KingdomrushActivity activity = Robolectric.buildActivity(KingdomrushActivity.class).setup().get();
        tap(activity, 428, 374);
        assertTrue(logged("Sound", "played mfx/effect4.wav"));
        assertTrue(logged("Music", "stopped mfx/music0.wav"));
        assertEquals(KingdomrushMapActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerKeyRotatesThroughTheSharedEntry() {
        SharedPreferences ads = RuntimeEnvironment.getApplication().getSharedPreferences("ADSetting", 0);
        Activity first = Robolectric.buildActivity(KingdomrushActivity.class).setup().get();
        int index = Integer.parseInt(ads.getString("select", null));
        assertTrue(index >= 0 && index <= 9);
        assertEquals("YOUR_ADSMOGO_KEY_" + (index % 5 + 1), bannerKey(first));
        // The map moves the same entry on; 9 wraps to 0.
        ads.edit().putString("select", "3").commit();
        assertEquals("YOUR_ADSMOGO_KEY_5", bannerKey(Robolectric.buildActivity(KingdomrushMapActivity.class).setup().get()));
        assertEquals("4", ads.getString("select", null));
        ads.edit().putString("select", "9").commit();
        assertEquals("YOUR_ADSMOGO_KEY_1", bannerKey(Robolectric.buildActivity(KingdomrushActivity.class).setup().get()));
        assertEquals("0", ads.getString("select", null));
    }
}

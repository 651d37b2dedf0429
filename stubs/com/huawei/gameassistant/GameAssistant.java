/*
 * Stand-in for Huawei's game assistant, a device service that floats a small button over the game.
 * Plain stand-in: show puts a small view over the activity's content and hide takes it away again.
 * Call it on the main thread.
 */
package com.huawei.gameassistant;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GameAssistant {
    private final Activity mActivity;
    private View mButton;

    public GameAssistant(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        if (mButton == null) {
            mButton = new View(mActivity);
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            content.addView(mButton, new FrameLayout.LayoutParams(48, 48));
        }
    }

    public void hide() {
        if (mButton != null) {
            ((ViewGroup) mButton.getParent()).removeView(mButton);
            mButton = null;
        }
    }
}

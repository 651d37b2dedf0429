/* Stand-in for AndEngine's sound (org.andengine.audio.sound.Sound), plain: nothing sounds, each play is logged. */
package org.andengine.audio.sound;

import android.util.Log;

public class Sound {
    private static final String TAG = "Sound";
    private final String mAssetPath;

    Sound(String assetPath) {
        mAssetPath = assetPath;
    }

    public void play() {
        Log.i(TAG, "played " + mAssetPath);
    }
}

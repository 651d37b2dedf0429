/*
 * Stand-in for AndEngine's music (org.andengine.audio.music.Music), plain: nothing sounds, but it
 * keeps its playing state and logs each change of it.
 */
package org.andengine.audio.music;

import android.util.Log;

public class Music {
    private static final String TAG = "Music";
    private final String mAssetPath;
    private boolean mLooping;
    private boolean mPlaying;

    Music(String assetPath) {
        mAssetPath = assetPath;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void play() {
        if (!mPlaying) {
            mPlaying = true;
            Log.i(TAG, "playing " + mAssetPath + (mLooping ? " (looping)" : ""));
        }
    }

    public void pause() {
        if (mPlaying) {
            mPlaying = false;
            Log.i(TAG, "paused " + mAssetPath);
        }
    }

    public void stop() {
        if (mPlaying) {
            mPlaying = false;
            Log.i(TAG, "stopped " + mAssetPath);
        }
    }

    public void release() {
        mPlaying = false;
    }
}

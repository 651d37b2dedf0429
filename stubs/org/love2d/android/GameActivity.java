/*
 * Stand-in for the LÖVE engine's activity (org.love2d.android.GameActivity). The real one runs the
 * Lua game in native code; this one only keeps the game path and reports the engine's start, with
 * just the members KRGameActivity uses. No Lua runs here.
 */
package org.love2d.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";

    /** The path the engine mounts the game from; the subclass resolves it before the start. */
    public static String gamePath = "";

    private boolean mNativeStarted;

    public Context getContext() {
        return this;
    }

    /** The engine starts once the activity first comes to the front, as the real one does. */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mNativeStarted) {
            startNative();
        }
    }

    public void resetNative() {
        Log.d(TAG, "engine reset");
        mNativeStarted = false;
    }

    public void startNative() {
        mNativeStarted = true;
        Log.i(TAG, "engine started with game path: " + gamePath);
    }

    /** Copies an asset file to the given path; false when it cannot. */
    public boolean copyAssetFile(String fileName, String destinationFile) {
        try (InputStream in = getAssets().open(fileName);
             OutputStream out = new FileOutputStream(destinationFile)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "could not copy asset " + fileName + ": " + e.getMessage());
            return false;
        }
    }
}

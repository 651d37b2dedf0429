/* Stand-in for AndEngine's music factory (org.andengine.audio.music), plain: music from an asset that must exist. */
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String assetBasePath) {
        sAssetBasePath = assetBasePath;
    }

    public static Music createMusicFromAsset(MusicManager musicManager, Context context,
            String assetPath) throws IOException {
        context.getAssets().open(sAssetBasePath + assetPath).close();
        return new Music(sAssetBasePath + assetPath);
    }
}

/* Stand-in for AndEngine's sound factory (org.andengine.audio.sound), plain: a sound from an asset that must exist. */
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String assetBasePath) {
        sAssetBasePath = assetBasePath;
    }

    public static Sound createSoundFromAsset(SoundManager soundManager, Context context,
            String assetPath) throws IOException {
        context.getAssets().open(sAssetBasePath + assetPath).close();
        return new Sound(sAssetBasePath + assetPath);
    }
}

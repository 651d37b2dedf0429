/*
 * Stand-in for Play asset delivery's AssetPackManager. An installed pack is the folder
 * <files dir>/assetpacks/<pack name>, holding its files under assets/ as a pack's APK does. As for a
 * pack stored as an APK, a file's location is the pack's root, which the game mounts; null when the
 * pack or the file is absent.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.File;

public class AssetPackManager {
    private final File mPacks;

    AssetPackManager(Context context) {
        mPacks = new File(context.getFilesDir(), "assetpacks");
    }

    public AssetLocation getAssetLocation(String packName, String assetPath) {
        File root = new File(mPacks, packName);
        if (!new File(root, "assets/" + assetPath).isFile()) {
            return null;
        }
        return new AssetLocation(root.getPath());
    }
}

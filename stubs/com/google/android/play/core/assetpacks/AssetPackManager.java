/*
 * Stand-in for Play asset delivery's AssetPackManager. An installed pack is the folder
 * <files dir>/assetpacks/<pack name>, holding the pack's APK, <pack name>.apk, with its files under
 * assets/. As for a pack stored as an APK, an asset's location is that APK's path, which the game
 * mounts; null when the pack or the file is absent.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.File;
import java.util.zip.ZipFile;

public class AssetPackManager {
    private final File mPacks;

    AssetPackManager(Context context) {
        mPacks = new File(context.getFilesDir(), "assetpacks");
    }

    public AssetLocation getAssetLocation(String packName, String assetPath) {
        File apk = new File(new File(mPacks, packName), packName + ".apk");
        try (ZipFile zip = new ZipFile(apk)) {
            return zip.getEntry("assets/" + assetPath) != null ? new AssetLocation(apk.getPath()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}

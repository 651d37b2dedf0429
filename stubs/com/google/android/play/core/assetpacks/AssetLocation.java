/*
 * Stand-in for Play asset delivery's AssetLocation: where an asset of an installed pack lies.
 */
package com.google.android.play.core.assetpacks;

public class AssetLocation {
    private final String mPath;

    AssetLocation(String path) {
        mPath = path;
    }

    public String path() {
        return mPath;
    }
}

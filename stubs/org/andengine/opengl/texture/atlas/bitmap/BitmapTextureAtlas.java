/* Stand-in for AndEngine's bitmap atlas (org.andengine.opengl.texture.atlas.bitmap), plain: its size only. */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {
    private final int mWidth;
    private final int mHeight;

    public BitmapTextureAtlas(TextureManager textureManager, int width, int height,
            TextureOptions textureOptions) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** Its regions read their files when they were made: nothing to upload. */
    public void load() {
    }
}

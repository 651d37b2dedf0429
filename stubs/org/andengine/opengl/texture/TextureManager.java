/* Stand-in for AndEngine's texture manager (org.andengine.opengl.texture.TextureManager), plain: no GL. */
package org.andengine.opengl.texture;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
    /** Its regions read their files when they were made: nothing to upload. */
    public void loadTexture(BitmapTextureAtlas texture) {
    }
}

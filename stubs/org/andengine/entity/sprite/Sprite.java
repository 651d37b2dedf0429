/*
 * Stand-in for AndEngine's sprite (org.andengine.entity.sprite.Sprite), plain, with no rendering: an
 * entity the size of its texture region. As a touch area it contains the points over that size, and
 * onAreaTouched, which callers override, gets the touches the scene hands it.
 */
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {
    private final TextureRegion mTextureRegion;
    private final float mWidth;
    private final float mHeight;

    public Sprite(float x, float y, TextureRegion textureRegion,
            VertexBufferObjectManager vertexBufferObjectManager) {
        super(x, y);
        mTextureRegion = textureRegion;
        mWidth = textureRegion.getWidth();
        mHeight = textureRegion.getHeight();
    }

    public boolean contains(float x, float y) {
        float[] local = convertSceneToLocalCoordinates(x, y);
        return local[0] >= 0 && local[1] >= 0 && local[0] < mWidth && local[1] < mHeight;
    }

    /** True takes the touch; a plain sprite takes none. */
    public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
        return false;
    }

    @Override
    public String toString() {
        return super.toString() + ", " + mTextureRegion;
    }
}

/* Stand-in for AndEngine's texture region (org.andengine.opengl.texture.region), plain: a named image size. */
package org.andengine.opengl.texture.region;

/**
 * Holds only a name and size, with no texture or atlas position, unlike AndEngine's TextureRegion.
 */
public class TextureRegion {
    private final String mName;
    private final float mWidth;
    private final float mHeight;

    public TextureRegion(String name, float width, float height) {
        mName = name;
        mWidth = width;
        mHeight = height;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return mName + " " + (int) mWidth + "x" + (int) mHeight;
    }
}

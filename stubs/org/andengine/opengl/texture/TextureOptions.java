/* Stand-in for AndEngine's texture options (org.andengine.opengl.texture.TextureOptions), plain values. */
package org.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}

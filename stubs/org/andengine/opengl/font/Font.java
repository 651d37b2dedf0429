/* Stand-in for AndEngine's font (org.andengine.opengl.font.Font), a plain value: typeface, size and colour. */
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class Font {
    private final Typeface mTypeface;
    private final float mSize;
    private final int mColor;

    public Font(FontManager fontManager, BitmapTextureAtlas texture, Typeface typeface, float size,
            boolean antiAlias, int color) {
        mTypeface = typeface;
        mSize = size;
        mColor = color;
    }

    /** No glyphs are drawn: nothing to load. */
    public void load() {
    }

    @Override
    public String toString() {
        return "font " + mSize + " #" + Integer.toHexString(mColor);
    }
}

package com.melmevel.kingdomrush.util;

import android.graphics.Typeface;

import org.andengine.engine.Engine;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Fonts of the default typeface for the screens' texts.
 */
public class FontFactory {
    /**
     * A loaded font of the given size and colour (an android.graphics.Color value).
     */
    public static Font createFont(Engine engine, int size, int color) {
        BitmapTextureAtlas texture = new BitmapTextureAtlas(engine.getTextureManager(), 256, 256,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        Font font = new Font(engine.getFontManager(), texture, Typeface.DEFAULT, size, true, color);
        font.load();
        return font;
    }
}

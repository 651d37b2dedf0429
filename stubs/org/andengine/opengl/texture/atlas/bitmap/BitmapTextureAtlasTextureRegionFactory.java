/*
 * Stand-in for AndEngine's atlas region factory (org.andengine.opengl.texture.atlas.bitmap), plain:
 * a region reads its image's size from the assets (under the base path) and must fit in its atlas
 * at the given place; a missing or unreadable image, or one that does not fit, fails. Images are
 * read with the JDK's ImageIO: the Robolectric host makes up a size for any bytes it cannot decode.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.region.TextureRegion;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class BitmapTextureAtlasTextureRegionFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String assetBasePath) {
        sAssetBasePath = assetBasePath;
    }

    public static TextureRegion createFromAsset(BitmapTextureAtlas atlas, Context context,
            String assetPath, int x, int y) {
        String path = sAssetBasePath + assetPath;
        BufferedImage image;
        try (InputStream in = context.getAssets().open(path)) {
            image = ImageIO.read(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed loading bitmap asset " + path, e);
        }
        if (image == null) {
            throw new IllegalArgumentException("Not a bitmap: " + path);
        }
        if (x + image.getWidth() > atlas.getWidth() || y + image.getHeight() > atlas.getHeight()) {
            throw new IllegalArgumentException(path + " exceeds the bounds of its atlas");
        }
        return new TextureRegion(path, image.getWidth(), image.getHeight());
    }
}

/*
 * Stand-in for the AndEngine texture-packer extension's loader (TexturePackLoader), plain: it parses
 * a texture-pack XML from the assets (<texture file="..."> holding <textureregion id x y width
 * height> entries), reads the size of the image it names (beside the XML), and fails with
 * TexturePackParseException for a missing or bad XML or image, or a region outside the image.
 * Images are read with the JDK's ImageIO, as the Robolectric host decodes any bytes to some size.
 */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import android.content.res.AssetManager;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.region.TextureRegion;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class TexturePackLoader {
    public TexturePackLoader(TextureManager textureManager) {
    }

    public TexturePack loadFromAsset(AssetManager assetManager, String assetPath)
            throws TexturePackParseException {
        Element texture;
        try (InputStream in = assetManager.open(assetPath)) {
            texture = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new TexturePackParseException(e);
        }
        if (!"texture".equals(texture.getTagName())) {
            throw new TexturePackParseException(assetPath + " holds no <texture>");
        }
        String imagePath = assetPath.substring(0, assetPath.lastIndexOf('/') + 1) + texture.getAttribute("file");
        BufferedImage image;
        try (InputStream in = assetManager.open(imagePath)) {
            image = ImageIO.read(in);
        } catch (Exception e) {
            throw new TexturePackParseException(e);
        }
        if (image == null) {
            throw new TexturePackParseException("Not a bitmap: " + imagePath);
        }
        HashMap<Integer, TextureRegion> regions = new HashMap<>();
        NodeList entries = texture.getElementsByTagName("textureregion");
        for (int i = 0; i < entries.getLength(); i++) {
            Element entry = (Element) entries.item(i);
            try {
                int id = Integer.parseInt(entry.getAttribute("id"));
                int x = Integer.parseInt(entry.getAttribute("x"));
                int y = Integer.parseInt(entry.getAttribute("y"));
                int width = Integer.parseInt(entry.getAttribute("width"));
                int height = Integer.parseInt(entry.getAttribute("height"));
                if (x < 0 || y < 0 || x + width > image.getWidth() || y + height > image.getHeight()) {
                    throw new TexturePackParseException("Region " + id + " lies outside " + imagePath);
                }
                regions.put(id, new TextureRegion(imagePath + "#" + id, width, height));
            } catch (NumberFormatException e) {
                throw new TexturePackParseException(e);
            }
        }
        return new TexturePack(new TexturePackTextureRegionLibrary(regions));
    }
}

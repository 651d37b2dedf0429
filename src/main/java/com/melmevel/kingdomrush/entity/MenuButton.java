package com.melmevel.kingdomrush.entity;

import android.content.Context;

import com.melmevel.kingdomrush.util.ButtonListener;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A button of up to three looks: normal, pressed and disabled (which these screens never show).
 * The normal sprite is the touch area and the other looks lie over it, hidden. A press shows the
 * pressed look, and its release on the button tells the listener the button's id.
 */
public class MenuButton {
    private final int id;
    private final Sprite sprite;
    private final Sprite[] looks;
    private ButtonListener listener;
    private boolean pressed;

    /**
     * Three looks from image files under basePath, each at most width by height.
     */
    public MenuButton(Context context, int id, float x, float y, int width, int height,
            String basePath, String normalFile, String pressedFile, String disabledFile,
            Engine engine) {
        this(context, id, x, y, engine,
                loadLooks(context, engine, width, height, basePath, normalFile, pressedFile, disabledFile));
    }

    public MenuButton(Context context, int id, float x, float y, Engine engine,
            TextureRegion... regions) {
        this.id = id;
        VertexBufferObjectManager vertexBufferObjectManager = engine.getVertexBufferObjectManager();
        sprite = new Sprite(x, y, regions[0], vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
                if (event.isActionDown()) {
                    pressed = true;
                    show(1);
                } else if (event.isActionUp() && pressed) {
                    pressed = false;
                    show(0);
                    listener.onMenuButtonPressed(id);
                }
                return true;
            }
        };
        looks = new Sprite[regions.length];
        looks[0] = sprite;
        for (int i = 1; i < regions.length; i++) {
            looks[i] = new Sprite(0, 0, regions[i], vertexBufferObjectManager);
            looks[i].setVisible(false);
            sprite.attachChild(looks[i]);
        }
    }

    private static TextureRegion[] loadLooks(Context context, Engine engine, int width, int height,
            String basePath, String... files) {
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(basePath);
        BitmapTextureAtlas atlas = new BitmapTextureAtlas(engine.getTextureManager(), width,
                height * files.length, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        TextureRegion[] regions = new TextureRegion[files.length];
        for (int i = 0; i < files.length; i++) {
            regions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, context,
                    files[i], 0, i * height);
        }
        atlas.load();
        return regions;
    }

    /**
     * Shows look index (0 normal, 1 pressed) where the button has it.
     */
    private void show(int index) {
        for (int i = 1; i < looks.length; i++) {
            looks[i].setVisible(i == index);
        }
    }

    public void attachTo(Entity parent, Scene scene, ButtonListener listener) {
        this.listener = listener;
        parent.attachChild(sprite);
        scene.registerTouchArea(sprite);
    }

    /**
     * Shows the button and makes it the last touch area of the scene, or hides it from both.
     */
    public void setSceneVisible(Scene scene, boolean visible) {
        sprite.setVisible(visible);
        scene.unregisterTouchArea(sprite);
        if (visible) {
            scene.registerTouchArea(sprite);
        }
    }
}

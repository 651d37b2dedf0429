package com.melmevel.kingdomrush.entity;

import android.content.Context;

import com.melmevel.kingdomrush.util.ButtonListener;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;

/**
 * A level on the map: a button showing the region for the level's stars (levelRegions[stars]) over
 * a base, with a flag while the level has no stars. A press reports the level id (index + 1).
 */
public class LevelNode {
    /**
     * True once attached to the map.
     */
    public boolean unlocked;
    private final Entity node = new Entity();
    private final MenuButton button;
    private final Engine engine;
    private final float x;
    private final float y;
    private final int stars;

    public LevelNode(Context context, int index, float x, float y, Engine engine,
            TextureRegion[] levelRegions, int stars) {
        this.engine = engine;
        this.x = x;
        this.y = y;
        this.stars = stars;
        button = new MenuButton(context, index + 1, x, y, engine, levelRegions[stars]);
    }

    /**
     * The base drawn under the node, and the flag of a level with no stars yet.
     */
    public void setRegions(TextureRegion baseRegion, TextureRegion flagRegion) {
        node.attachChild(new Sprite(x - 4, y + 36, baseRegion, engine.getVertexBufferObjectManager()));
        if (stars == 0) {
            node.attachChild(new Sprite(x + 24, y - 12, flagRegion, engine.getVertexBufferObjectManager()));
        }
    }

    public void attachTo(Entity parent, Scene scene, ButtonListener listener) {
        button.attachTo(node, scene, listener);
        parent.attachChild(node);
        unlocked = true;
    }

    public void setSceneVisible(Scene scene, boolean visible) {
        node.setVisible(visible);
        button.setSceneVisible(scene, visible);
    }
}

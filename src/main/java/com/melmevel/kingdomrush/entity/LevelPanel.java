package com.melmevel.kingdomrush.entity;

import com.melmevel.kingdomrush.ui.KingdomrushMapActivity;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The panel of the level chosen on the map: its title and stars, three page tabs (ids 201 to 203,
 * with a mark under the page chosen), play (200) and close (300). The page is the state the game
 * screen is started with. The map builds the panel once and updates it for each level.
 */
public class LevelPanel {
    public int level;
    public int state;
    private final KingdomrushMapActivity map;
    private Scene scene;
    private final Sprite background;
    private final Sprite pageMark;
    private final Text title;
    private final Text stars;
    private final MenuButton[] buttons = new MenuButton[5];

    public LevelPanel(float x, float y, KingdomrushMapActivity map, Scene scene, Engine engine,
            int level) {
        this.map = map;
        VertexBufferObjectManager vertexBufferObjectManager = engine.getVertexBufferObjectManager();
        TexturePackTextureRegionLibrary library = map.texturePackLibrary;
        background = new Sprite(x, y, library.get(61), vertexBufferObjectManager);
        title = new Text(20, 70, map.goldFont, "", 9, vertexBufferObjectManager);
        stars = new Text(20, 130, map.whiteFont, "", 9, vertexBufferObjectManager);
        pageMark = new Sprite(20, 46, library.get(63), vertexBufferObjectManager);
        background.attachChild(title);
        background.attachChild(stars);
        background.attachChild(pageMark);
        for (int i = 0; i < 3; i++) {
            buttons[i] = new MenuButton(map, 201 + i, 20 + 95 * i, 10, engine, library.get(62));
        }
        buttons[3] = new MenuButton(map, 200, 200, 170, engine, library.get(64));
        buttons[4] = new MenuButton(map, 300, 300, 4, engine, library.get(65));
        for (MenuButton button : buttons) {
            button.attachTo(background, scene, map);
        }
        scene.attachChild(background);
        update(scene, level);
        setPage(0);
    }

    /**
     * Shows the panel, or hides it and its buttons from touches.
     */
    public void setActive(boolean active) {
        background.setVisible(active);
        for (MenuButton button : buttons) {
            button.setSceneVisible(scene, active);
        }
    }

    /**
     * Opens the panel on the scene for the level; its buttons come last among the touch areas.
     */
    public void update(Scene scene, int level) {
        this.scene = scene;
        this.level = level;
        title.setText("Level " + level);
        stars.setText("Stars " + map.levelStars[level - 1]);
        setActive(true);
    }

    public void setPage(int page) {
        state = page;
        pageMark.setPosition(20 + 95 * page, 46);
    }
}

/*
 * Level map screen, opened from the start screen. onCreate copies the saved star counts of twelve
 * levels into levelStars, starts the map music and adds the ad banner. onCreateResources then
 * loads the map background and a texture pack whose regions feed the tower buttons, the sound
 * toggles and the level nodes, and it also creates the fonts. onCreateScene builds the sideways
 * scene and attaches only the level nodes that the stars unlock. Presses arrive in
 * onMenuButtonPressed by id: level ids open or refresh a LevelPanel, panel ids switch its page,
 * close it or launch MainGameActivity with its level and state, and 104 and 105 toggle marks saved
 * through SoundSettings.
 */
package com.melmevel.kingdomrush.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.cn.utils.SharedPreferenceBean;
import com.melmevel.kingdomrush.ClickListener;
import com.melmevel.kingdomrush.data.GameProgressManager;
import com.melmevel.kingdomrush.entity.LevelNode;
import com.melmevel.kingdomrush.entity.LevelPanel;
import com.melmevel.kingdomrush.entity.MenuButton;
import com.melmevel.kingdomrush.util.ButtonListener;
import com.melmevel.kingdomrush.util.EffectPlayer;
import com.melmevel.kingdomrush.util.FontFactory;
import com.melmevel.kingdomrush.util.LevelProgress;
import com.melmevel.kingdomrush.util.SoundSettings;

import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class KingdomrushMapActivity extends SimpleBaseGameActivity implements
        ClickListener, ButtonListener {
    // a b c 三座塔
    private BitmapTextureAtlas mapAtlas;
    /**
     * Map background, the only region taken from mapAtlas; the other regions come from the texture
     * pack and stay null until onCreateResources runs.
     */
    private TextureRegion mapBackgroundRegion;
    private TextureRegion titleRegion;
    private TextureRegion miscRegion;
    private TextureRegion soundIconRegion;
    private TextureRegion musicIconRegion;
    private TextureRegion iconRegion3;
    private TextureRegion iconRegion4;
    /**
     * Tower buttons with ids 101, 102 and 103, placed 130 apart at y 390.
     */
    private MenuButton towerButtonA;
    private MenuButton towerButtonB;
    private MenuButton towerButtonC;
    private MenuButton musicButton;
    private MenuButton soundButton;
    /**
     * Marks drawn near the music and sound buttons. Their visibility is the on/off state: it is
     * set from SoundSettings in onCreateScene and flipped by ids 104 and 105.
     */
    private Sprite musicToggleSprite;
    private Sprite soundToggleSprite;
    private GameProgressManager progressManager;
    private EffectPlayer effectPlayer;
    /**
     * Created on the first level press and reused after that; it is null until then, so every
     * panel id checks it first.
     */
    private LevelPanel levelPanel;
    private TextureRegion[] towerRegionsA = new TextureRegion[3];
    private TextureRegion[] towerRegionsB = new TextureRegion[3];
    private TextureRegion[] towerRegionsC = new TextureRegion[3];
    private TextureRegion[] levelRegions = new TextureRegion[4];
    private TextureRegion[] buttonRegions = new TextureRegion[2];
    private TextureRegion[] menuRegions = new TextureRegion[3];
    /**
     * Fourteen slots, but onCreateScene fills only indices 0 to 11, and the loops over the array
     * stop at 12.
     */
    private LevelNode[] levelNodes = new LevelNode[14];
    private AdsMogoLayout adsMogoLayoutCode;
    public TexturePackTextureRegionLibrary texturePackLibrary;
    public Font largeFont;
    public Font goldFont;
    public Font whiteFont;
    public Font brownFont;
    public Font smallFont;
    public LevelProgress levelProgress;
    /**
     * Stars per level at indices 0 to 11, copied from LevelProgress in onCreate; entries 12 and 13
     * stay 0.
     */
    public int[] levelStars = new int[14];
    /**
     * Built in onCreateScene; level nodes and the panel attach to it directly rather than to a
     * layer.
     */
    private Scene mapScene;

    /**
     * Same rotation as KingdomrushActivity.select, with the same preference name and key, so the
     * index advances across both screens: stored "9" wraps to 0, and a missing value draws a
     * random index from 0 to 9.
     */
    private String select() {
        String[] mangguoKeys = new String[]{
                "YOUR_ADSMOGO_KEY_1",
                "YOUR_ADSMOGO_KEY_2",
                "YOUR_ADSMOGO_KEY_3",
                "YOUR_ADSMOGO_KEY_4",
                "YOUR_ADSMOGO_KEY_5",
                "YOUR_ADSMOGO_KEY_1",
                "YOUR_ADSMOGO_KEY_2",
                "YOUR_ADSMOGO_KEY_3",
                "YOUR_ADSMOGO_KEY_4",
                "YOUR_ADSMOGO_KEY_5"
        };
        SharedPreferenceBean bean = new SharedPreferenceBean(
                this, "ADSetting");
        String select = bean.getValue("select");
        int selectInt = 0;

        if (select == null) {
            Random random = new Random();
            selectInt = random.nextInt(mangguoKeys.length);
            if (selectInt >= mangguoKeys.length) {
                selectInt = mangguoKeys.length - 1;
            }
        } else {
            // A stored value that is not numeric makes parseInt throw here.
            selectInt = Integer.parseInt(select);
            selectInt++;
            if (selectInt >= mangguoKeys.length) {
                selectInt = 0;
            }
        }
        String mangguoKey = mangguoKeys[selectInt];
        bean.putValue("select", "" + selectInt);
        return mangguoKey;
    }

    /**
     * Adds a full-width banner pinned to the bottom, layered over the engine view by
     * addContentView.
     */
    private void ads() {
        final String mangguoKey = select();
        adsMogoLayoutCode = new AdsMogoLayout(this, mangguoKey, false); // 实例化一个广告条
        RelativeLayout parentLayout = new RelativeLayout(this); // 实例化一个RelativeLayout用来放置广告条
        RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); // 宽度布满全屏，高度包裹内容
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); // 底部位置
        parentLayout.addView(adsMogoLayoutCode, layoutParams); // 将广告条对象添加到RelativeLayout
        addContentView(parentLayout, parentLayoutParams); // 将RelativeLayout添加到顶层View
    }

    @Override
    public void onLevelEvent(int level, int star) {
    }

    /**
     * Shows or hides the nodes at indices 1 to 11 whose unlocked flag is set. Node 0 is never
     * touched here, and nodes not unlocked keep their current state.
     */
    public void setLevelNodesVisible(boolean visible) {
        for (int i = 1; i < 12; i++) {
            if (levelNodes[i].unlocked) {
                levelNodes[i].setSceneVisible(mapScene, visible);
            }
        }
    }

    @Override
    public void onMenuButtonPressed(int pid) {
        // The effect plays for every id, before any branch is chosen.
        effectPlayer.playEffect(4);
        // 101 is towerButtonA's id; the map finishes so it does not remain behind the skill
        // screen.
        if (pid == 101) {
            // 跳转
            Intent intent = new Intent(KingdomrushMapActivity.this,
                    SkillPointActivity.class);
            startActivity(intent);
            finish();
        } else if (pid == 200) {
            if (levelPanel != null) {
                // Nodes are hidden and the panel is deactivated before the game starts. The
                // panel's level and state go to MainGameActivity as the "level" and "state"
                // extras.
                setLevelNodesVisible(false);
                levelPanel.setActive(false);

                Intent intent = new Intent(KingdomrushMapActivity.this,
                        MainGameActivity.class);
                intent.putExtra("level", levelPanel.level);
                intent.putExtra("state", levelPanel.state);
                startActivity(intent);
                finish();
            }
        } else if (pid == 201) {
            if (levelPanel != null) {
                // Ids 201, 202 and 203 select panel pages 0, 1 and 2.
                levelPanel.setPage(0);
            }
        } else if (pid == 202) {
            if (levelPanel != null) {
                levelPanel.setPage(1);
            }
        } else if (pid == 203) {
            if (levelPanel != null) {
                levelPanel.setPage(2);
            }
        } else if (pid == 300) {
            // Id 300 closes the panel and shows the nodes again.
            if (levelPanel != null) {
                levelPanel.setActive(false);
            }
            setLevelNodesVisible(true);
        } else if (pid < 20) {
            // 关卡节点被点击
            setLevelNodesVisible(true);
            // The first level press builds the panel at (100,50) for that id. Later presses reuse
            // it through update and send it back to page 0.
            if (levelPanel == null) {
                levelPanel = new LevelPanel(100, 50, this, mapScene, mEngine,
                        pid);
            } else {
                levelPanel.update(mapScene, pid);
                levelPanel.setPage(0);
            }
        } else if (pid == 104) {
            // The visibility flips and SoundSettings hears which way through onMusicMarkHidden or
            // onMusicMarkShown; onCreateScene later rebuilds the visibility from isMusicOn.
            if (musicToggleSprite.isVisible()) {
                musicToggleSprite.setVisible(false);
                SoundSettings.onMusicMarkHidden(getApplicationContext());
            } else {
                musicToggleSprite.setVisible(true);
                SoundSettings.onMusicMarkShown(getApplicationContext());
            }
        } else if (pid == 105) {
            // Same toggle for sound, rebuilt in onCreateScene from isSoundOn.
            if (soundToggleSprite.isVisible()) {
                soundToggleSprite.setVisible(false);
                SoundSettings.onSoundMarkHidden(getApplicationContext());
            } else {
                soundToggleSprite.setVisible(true);
                SoundSettings.onSoundMarkShown(getApplicationContext());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back just closes the map; the start screen finished itself when it opened this one.
        finish();
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // The stars must be copied here, before onCreateScene, which reads levelStars to decide
        // which nodes to attach.
        progressManager = GameProgressManager.getInstance(getApplicationContext());
        effectPlayer = new EffectPlayer(mEngine, this);
        // Track 1 loops; onStop stops it and onRestart starts it again.
        effectPlayer.playMusic(1, true);

        levelProgress = progressManager.getProgress();
        // The twelve fields map to indices 0 to 11, so starsLevel1 goes to levelStars[0].
        levelStars[0] = levelProgress.starsLevel1;
        levelStars[1] = levelProgress.starsLevel2;
        levelStars[2] = levelProgress.starsLevel3;
        levelStars[3] = levelProgress.starsLevel4;
        levelStars[4] = levelProgress.starsLevel5;
        levelStars[5] = levelProgress.starsLevel6;
        levelStars[6] = levelProgress.starsLevel7;
        levelStars[7] = levelProgress.starsLevel8;
        levelStars[8] = levelProgress.starsLevel9;
        levelStars[9] = levelProgress.starsLevel10;
        levelStars[10] = levelProgress.starsLevel11;
        levelStars[11] = levelProgress.starsLevel12;

        ads();
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // 创建相机
        final Camera camera = new Camera(0, 0, 480, 854);
        // 创建EngineOptions引擎配置
        final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(480, 854), camera);

        engineOptions.getAudioOptions().setNeedsMusic(true);
        engineOptions.getAudioOptions().setNeedsSound(true);

        return engineOptions;
    }

    @Override
    protected void onCreateResources() {
        // 路径
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("map/");
        // A 1024 by 512 atlas holding only the map background, at (0,0).
        mapAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mapBackgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mapAtlas, this, "image4060.jpg", 0, 0);

        // Uploads the atlas so that the background can be drawn once the scene exists.
        getTextureManager().loadTexture(mapAtlas);

        // If mapmenu.xml fails to parse, only the stack trace is printed; texturePackLibrary then
        // stays null and the get calls that follow throw NullPointerException.
        try {
            final TexturePackLoader tpl = new TexturePackLoader(this.getTextureManager());
            final TexturePack tp = tpl.loadFromAsset(this.getAssets(), "mapmenu.xml");
            tp.loadTexture();
            texturePackLibrary = tp.getTexturePackTextureRegionLibrary();
        } catch (final TexturePackParseException e1) {
            e1.printStackTrace();
        }

        // Regions are fetched by their numeric ids in the pack. Each tower gets three consecutive
        // ids, so A uses 38, 39 and 40 and C uses 46, 47 and 48.
        titleRegion = texturePackLibrary.get(37);
        for (int i = 0; i < 3; i++) {
            towerRegionsA[i] = texturePackLibrary.get(38 + i);
            towerRegionsB[i] = texturePackLibrary.get(43 + i);
            towerRegionsC[i] = texturePackLibrary.get(46 + i);
        }
        // Every LevelNode receives this array, in the order 52, 34, 35, 36.
        levelRegions[0] = texturePackLibrary.get(52);
        levelRegions[1] = texturePackLibrary.get(34);
        levelRegions[2] = texturePackLibrary.get(35);
        levelRegions[3] = texturePackLibrary.get(36);

        miscRegion = texturePackLibrary.get(1);

        // buttonRegions[0] is drawn on the map at (710,10), and buttonRegions[1] goes to each
        // level node through setRegions.
        buttonRegions[0] = texturePackLibrary.get(59);
        buttonRegions[1] = texturePackLibrary.get(60);

        soundIconRegion = texturePackLibrary.get(53);
        musicIconRegion = texturePackLibrary.get(51);
        iconRegion3 = texturePackLibrary.get(56);
        iconRegion4 = texturePackLibrary.get(54);

        //a b c
        towerButtonA = new MenuButton(this, 101, 400, 390, mEngine,
                towerRegionsA);
        // Each tower button gets its three regions, 130 to the right of the previous button.
        towerButtonB = new MenuButton(this, 102, 530, 390, mEngine,
                towerRegionsB);
        towerButtonC = new MenuButton(this, 103, 660, 390, mEngine,
                towerRegionsC);

        // Ids 104 and 105 are the music and sound toggles handled in onMenuButtonPressed.
        musicButton = new MenuButton(this, 104, 5, 5,
                mEngine, musicIconRegion);
        soundButton = new MenuButton(this, 105, 70, 5,
                mEngine, soundIconRegion);
        // Both marks use region 58 and are placed at (40,40) and (110,40), near the icons at (5,5)
        // and (70,5).
        musicToggleSprite = new Sprite(40, 40,
                texturePackLibrary.get(58), this
                .getVertexBufferObjectManager());
        soundToggleSprite = new Sprite(110, 40,
                texturePackLibrary.get(58), this
                .getVertexBufferObjectManager());

        // The fonts are public and exist only once this method has run; their sizes range from 12
        // to 44.
        largeFont = FontFactory.createFont(mEngine, 22, Color.YELLOW);

        goldFont = FontFactory.createFont(mEngine, 44, Color.rgb(142, 142, 56));
        whiteFont = FontFactory.createFont(mEngine, 16, Color.rgb(255, 255, 255));
        brownFont = FontFactory.createFont(mEngine, 18, Color.rgb(139, 121, 94));
        smallFont = FontFactory.createFont(mEngine, 12, Color.rgb(255, 255, 255));
    }

    @Override
    protected Scene onCreateScene() {
        mEngine.registerUpdateHandler(new FPSLogger());
        mapScene = new Scene();
        // Three empty layers. Layer 0 holds the background, the title, the tower buttons, the music
        // and sound buttons with their marks, and the star total. Level nodes attach to the scene
        // itself.
        for (int i = 0; i < 3; i++) {
            mapScene.attachChild(new Entity());
        }

        // The same 90-degree turn and 480 shift as the start screen, so every coordinate below is
        // in landscape space.
        mapScene.setRotation(90);
        mapScene.setPosition(480, 0);
        // Layer 0 is filled in draw order: the background first, then the title and the button
        // image, so each later child draws on top of the earlier ones.
        mapScene.getChildByIndex(0).attachChild(new Sprite(0, 0, mapBackgroundRegion, this.getVertexBufferObjectManager()));
        mapScene.getChildByIndex(0).attachChild(new Sprite(620, -80, titleRegion, this.getVertexBufferObjectManager()));
        mapScene.getChildByIndex(0).attachChild(new Sprite(710, 10, buttonRegions[0], this.getVertexBufferObjectManager()));

        towerButtonA.attachTo(mapScene.getChildByIndex(0), mapScene, this);
        towerButtonB.attachTo(mapScene.getChildByIndex(0), mapScene, this);
        towerButtonC.attachTo(mapScene.getChildByIndex(0), mapScene, this);
        musicButton.attachTo(mapScene.getChildByIndex(0), mapScene, this);
        soundButton.attachTo(mapScene.getChildByIndex(0), mapScene, this);
        // Visibility is read from SoundSettings before the marks are attached, so the map opens
        // showing the saved state.
        musicToggleSprite.setVisible(SoundSettings.isMusicOn(getApplicationContext()));
        soundToggleSprite.setVisible(SoundSettings.isSoundOn(getApplicationContext()));
        mapScene.getChildByIndex(0).attachChild(musicToggleSprite);
        mapScene.getChildByIndex(0).attachChild(soundToggleSprite);
        for (int i = 0; i < 12; i++) {
            // LEVEL_POSITIONS stores x,y pairs, so level i reads entries 2i and 2i+1, shifted by
            // -20 and -40; level 3 reads entries 6 and 7. Each node also gets its star count.
            levelNodes[i] = new LevelNode(this, i, LEVEL_POSITIONS[i * 2] - 20,
                    LEVEL_POSITIONS[i * 2 + 1] - 40, mEngine, levelRegions, levelStars[i]);
            levelNodes[i].setRegions(buttonRegions[1], miscRegion);
        }
        // Node 0 is attached whatever the stars are.
        levelNodes[0].attachTo(mapScene, mapScene, this);
        // 已有星级的关卡及其后一关可见
        for (int i = 1; i < 12; i++) {
            // A node is attached when its level has stars, or when it is unstarred and the level
            // before it has stars. With stars 3, 2, 0, 0 nodes 0, 1 and 2 appear and node 3 does
            // not; with 3, 0, 2 all three appear.
            if (levelStars[i] > 0) {
                levelNodes[i].attachTo(mapScene, mapScene, this);
            } else if (levelStars[i] == 0 && levelStars[i - 1] > 0) {
                levelNodes[i].attachTo(mapScene, mapScene, this);
            }
        }

        // Adds the twelve saved counts straight from levelProgress, the same values copied into
        // levelStars, and shows the sum against 62. Stars 3 and 2 with the rest zero display as "
        // 5 / 62".
        int sum = levelProgress.starsLevel1 + levelProgress.starsLevel2
                + levelProgress.starsLevel3 + levelProgress.starsLevel4
                + levelProgress.starsLevel5 + levelProgress.starsLevel6
                + levelProgress.starsLevel7 + levelProgress.starsLevel8
                + levelProgress.starsLevel9 + levelProgress.starsLevel10
                + levelProgress.starsLevel11 + levelProgress.starsLevel12;
        final Text text = new Text(630, 15, largeFont, " " + sum + " / 62",
                this.getVertexBufferObjectManager());
        mapScene.getChildByIndex(0).attachChild(text);

        return mapScene;
    }

    @Override
    protected void onRestart() {
        // Music stopped in onStop starts again when the activity returns from being stopped.
        effectPlayer.playMusic(1, true);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        effectPlayer.stopMusic();
        super.onStop();
    }
}

/*
 * Start screen. In onCreate it starts looping background music and lays a bottom ad banner over
 * the engine view; the ad key comes from an index kept in preferences that moves on by one each
 * launch. The engine then calls onCreateEngineOptions, onCreateResources and onCreateScene in
 * turn, so the textures and the start button exist before the scene that shows them. The scene is
 * drawn turned sideways into a landscape layout. Pressing the button with id 1 stops the music and
 * replaces this activity with KingdomrushMapActivity, whose select uses the same preference name
 * and key.
 */
package com.melmevel.kingdomrush.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.baidu.mobstat.StatService;
import com.cn.utils.SharedPreferenceBean;
import com.melmevel.kingdomrush.ClickListener;
import com.melmevel.kingdomrush.entity.MenuButton;
import com.melmevel.kingdomrush.util.ButtonListener;
import com.melmevel.kingdomrush.util.EffectPlayer;

import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.color.Color;

public class KingdomrushActivity extends SimpleBaseGameActivity implements
        ClickListener, ButtonListener {
    // 背景图片
    private TextureRegion startBackgroundRegion;
    /**
     * Backs startBackgroundRegion; its bitmap is uploaded only when onCreateResources calls load.
     */
    private BitmapTextureAtlas startAtlas;
    // star按钮
    private MenuButton startMenu;
    // 音乐播放器
    private EffectPlayer effectPlayer;
    // 图标
    private TextureRegion iconRegion;
    private BitmapTextureAtlas iconAtlas;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the StatService.onPause call in onPause, so each resume and pause of this
        // screen is reported to the statistics library.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Picks the ad key for this launch and saves its index, so successive launches step through
     * the array. With no stored value a random index from 0 to 9 is drawn; otherwise the stored
     * index is advanced and wrapped, so stored "4" gives 5 and stored "9" gives 0.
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
            // A stored value that is not a decimal integer makes parseInt throw
            // NumberFormatException, which nothing here catches.
            selectInt = Integer.parseInt(select);
            selectInt++;
            if (selectInt >= mangguoKeys.length) {
                selectInt = 0;
            }
        }
        String mangguoKey = mangguoKeys[selectInt];
        // Saves the index actually used, so the next call advances from it.
        bean.putValue("select", "" + selectInt);
        return mangguoKey;
    }

    /**
     * addContentView adds the full-screen RelativeLayout beside the content already set instead of
     * replacing it, so the banner floats over the game view, pinned to the bottom edge at full
     * width.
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

    private AdsMogoLayout adsMogoLayoutCode;

    @Override
    public void onLevelEvent(int level, int message) {
    }

    @Override
    public void onMenuButtonPressed(int pid) {
        // 1 is the id given to startMenu in onCreateResources; every other id is ignored.
        if (pid == 1) {
            effectPlayer.playEffect(4);
            effectPlayer.stopMusic();
            // 跳转
            Intent intent = new Intent(KingdomrushActivity.this,
                    KingdomrushMapActivity.class);
            startActivity(intent);
            // finish removes the start screen once the map has been started, so it does not stay
            // beneath the map.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // EffectPlayer takes mEngine, so it is built only after super.onCreate, during which the
        // engine is created.
        effectPlayer = new EffectPlayer(mEngine, this);
        effectPlayer.playMusic(0, true);
        ads();
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // 创建相机
        final Camera camera = new Camera(0, 0, 480, 854);
        // 创建EngineOptions引擎配置
        final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(480, 854), camera);

        // Both audio flags are set so that the engine creates the music and sound managers behind
        // playMusic and playEffect.
        engineOptions.getAudioOptions().setNeedsMusic(true);
        engineOptions.getAudioOptions().setNeedsSound(true);

        return engineOptions;
    }

    @Override
    protected void onCreateResources() {
        // 路径
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("startgame/");
        // 初始化startAtlas
        startAtlas = new BitmapTextureAtlas(getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Background and icon each sit at (0,0) of their own atlas, so neither region needs a
        // packing offset.
        startBackgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.startAtlas, this, "image2817.jpg", 0, 0);
        // 初始化iconAtlas
        iconAtlas = new BitmapTextureAtlas(getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        iconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconAtlas, this, "image2853.png", 0, 0);

        // Start button with id 1 at (300,310), 256 by 128, with its three images read from
        // startgame/; onMenuButtonPressed checks for this id.
        startMenu = new MenuButton(this, 1, 300, 310, 256, 128, "startgame/", "image2834.png", "image2836.png", "image2838.png", mEngine);

        // The atlases are loaded only after their regions are defined, so the bitmaps placed above
        // are uploaded with them.
        startAtlas.load();
        iconAtlas.load();
    }

    @Override
    protected Scene onCreateScene() {
        // FPSLogger logs the frame rate at intervals while the engine runs.
        mEngine.registerUpdateHandler(new FPSLogger());
        Scene scene = new Scene();

        scene.setBackground(new Background(Color.BLUE));
        // Turning 90 degrees and shifting right by the 480-pixel camera width lays a landscape
        // space, up to 854 wide and 480 high, sideways across the portrait camera; all child
        // positions below are in that space.
        scene.setRotation(90);
        scene.setPosition(480, 0);
        Sprite sprite = new Sprite(0, 0, startBackgroundRegion, getVertexBufferObjectManager());
        scene.attachChild(sprite);
        // The icon at x 180 is attached after the background, so it draws on top of it.
        sprite = new Sprite(180, 0, iconRegion, getVertexBufferObjectManager());
        scene.attachChild(sprite);

        // The scene is passed as both parent and scene, and this activity, which implements
        // onMenuButtonPressed, as the third argument.
        startMenu.attachTo(scene, scene, this);
        return scene;
    }
}

/*
 * Stand-in for AndEngine's engine (org.andengine.engine.Engine), plain, with no rendering: it keeps
 * the options, the managers, the update handlers and the scene, and hands the touches of its view
 * to the scene, later on the main looper, turning view pixels into camera units (the view is
 * stretched over the camera).
 */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;

public class Engine implements View.OnTouchListener {
    private final EngineOptions mEngineOptions;
    private final TextureManager mTextureManager = new TextureManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final FontManager mFontManager = new FontManager();
    private final MusicManager mMusicManager = new MusicManager();
    private final SoundManager mSoundManager = new SoundManager();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private Scene mScene;

    public Engine(EngineOptions engineOptions) {
        mEngineOptions = engineOptions;
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public FontManager getFontManager() {
        return mFontManager;
    }

    public MusicManager getMusicManager() {
        return mMusicManager;
    }

    public SoundManager getSoundManager() {
        return mSoundManager;
    }

    /** Kept only: with no frames drawn, no handler is ever updated. */
    public void registerUpdateHandler(IUpdateHandler updateHandler) {
        mUpdateHandlers.add(updateHandler);
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(Scene scene) {
        mScene = scene;
    }

    /** The scene gets the touch later, on the main looper (the real engine's update thread). */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mScene == null) {
            return false;
        }
        Camera camera = mEngineOptions.getCamera();
        float x = camera.getXMin() + event.getX() * camera.getWidth() / view.getWidth();
        float y = camera.getYMin() + event.getY() * camera.getHeight() / view.getHeight();
        TouchEvent touchEvent = new TouchEvent(x, y, event.getActionMasked());
        new Handler(Looper.getMainLooper()).post(() -> mScene.onSceneTouchEvent(touchEvent));
        return true;
    }
}

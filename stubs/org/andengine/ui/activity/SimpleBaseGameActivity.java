/*
 * Stand-in for AndEngine's game activity (org.andengine.ui.activity.SimpleBaseGameActivity), plain,
 * with no rendering: onCreate builds the Engine from onCreateEngineOptions and puts the engine's
 * view (a plain view whose touches go to the engine) in the content; the first resume runs
 * onCreateResources, then onCreateScene, and sets that scene on the engine.
 */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class SimpleBaseGameActivity extends Activity {
    protected Engine mEngine;
    private boolean mGameCreated;

    public abstract EngineOptions onCreateEngineOptions();

    protected abstract void onCreateResources();

    protected abstract Scene onCreateScene();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEngine = new Engine(onCreateEngineOptions());
        View view = new View(this);
        view.setOnTouchListener(mEngine);
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mGameCreated) {
            mGameCreated = true;
            onCreateResources();
            mEngine.setScene(onCreateScene());
        }
    }

    public Engine getEngine() {
        return mEngine;
    }

    public TextureManager getTextureManager() {
        return mEngine.getTextureManager();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mEngine.getVertexBufferObjectManager();
    }
}

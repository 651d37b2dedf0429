package com.melmevel.kingdomrush.ui;

import android.os.Bundle;
import android.util.Log;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * The game screen, started by the map with the "level" and "state" extras. The gameplay is not in
 * this code: the screen opens on the engine with an empty scene and logs what it was given.
 */
public class MainGameActivity extends SimpleBaseGameActivity {
    private static final String TAG = "MainGameActivity";

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        Log.i(TAG, "level " + getIntent().getIntExtra("level", 0) + ", state "
                + getIntent().getIntExtra("state", 0));
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        final Camera camera = new Camera(0, 0, 480, 854);
        return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(480, 854), camera);
    }

    @Override
    protected void onCreateResources() {
    }

    @Override
    protected Scene onCreateScene() {
        return new Scene();
    }
}

/*
 * Reads the saved star counts into a fresh LevelProgress on each call, from one lazily built
 * manager that holds the application context. getInstance compares the caller's application
 * context with the cached one and rebuilds the manager on any change. Only reads appear here.
 */
package com.melmevel.kingdomrush.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmevel.kingdomrush.util.LevelProgress;

/**
 * The player's progress, kept in the "GameProgress" preferences: the stars of level n under
 * "starsLevel" + n, 0 when none is stored.
 */
public class GameProgressManager {
    /**
     * Written only inside the synchronized getInstance.
     */
    private static GameProgressManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private GameProgressManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("GameProgress", Context.MODE_PRIVATE);
    }

    /**
     * One manager for the application; a new application (a test's) gets a new one.
     */
    public static synchronized GameProgressManager getInstance(Context context) {
        // Identity check: any activity of the same app yields the same application context, so the
        // cached manager is kept.
        if (instance == null || instance.context != context.getApplicationContext()) {
            // Storing the application context, not the caller's, keeps the cached manager from
            // referencing an activity.
            instance = new GameProgressManager(context.getApplicationContext());
        }
        return instance;
    }

    public LevelProgress getProgress() {
        // A new object per call, so editing it never changes what is stored.
        LevelProgress progress = new LevelProgress();
        // Each key is spelled out per field, so a new level needs a field in LevelProgress and a
        // line here.
        progress.starsLevel1 = preferences.getInt("starsLevel1", 0);
        progress.starsLevel2 = preferences.getInt("starsLevel2", 0);
        progress.starsLevel3 = preferences.getInt("starsLevel3", 0);
        progress.starsLevel4 = preferences.getInt("starsLevel4", 0);
        progress.starsLevel5 = preferences.getInt("starsLevel5", 0);
        progress.starsLevel6 = preferences.getInt("starsLevel6", 0);
        progress.starsLevel7 = preferences.getInt("starsLevel7", 0);
        progress.starsLevel8 = preferences.getInt("starsLevel8", 0);
        progress.starsLevel9 = preferences.getInt("starsLevel9", 0);
        progress.starsLevel10 = preferences.getInt("starsLevel10", 0);
        progress.starsLevel11 = preferences.getInt("starsLevel11", 0);
        progress.starsLevel12 = preferences.getInt("starsLevel12", 0);
        return progress;
    }
}

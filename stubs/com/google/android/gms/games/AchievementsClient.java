/*
 * Stand-in for Play Games' AchievementsClient, plain. Unlocked achievements are kept for the
 * account; the achievements screen's intent lists them in the extra "unlocked", sorted.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.TreeSet;

public class AchievementsClient {
    private final SharedPreferences mUnlocked;

    AchievementsClient(SharedPreferences unlocked) {
        mUnlocked = unlocked;
    }

    public void unlock(String id) {
        Games.later(() -> mUnlocked.edit().putBoolean(id, true).commit());
    }

    public Task<Intent> getAchievementsIntent() {
        return Games.later(() -> new Intent("stand_in.games.ACHIEVEMENTS")
                .putStringArrayListExtra("unlocked", new ArrayList<>(new TreeSet<>(mUnlocked.getAll().keySet()))));
    }
}

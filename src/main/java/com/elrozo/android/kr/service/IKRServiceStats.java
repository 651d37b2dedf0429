/*
 * Declares achievement and leaderboard display taking an Activity, score submission by leaderboard
 * ID, and achievement unlocking.
 */
package com.elrozo.android.kr.service;

import android.app.Activity;

public interface IKRServiceStats {
    void showAchievements(Activity activity);

    void showLeaderboard(Activity activity, String leaderboardId);

    void submitScore(String leaderboardId, int score);

    void unlockAchievement(String achievementId);
}

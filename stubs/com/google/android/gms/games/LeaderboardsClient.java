/*
 * Stand-in for Play Games' LeaderboardsClient, plain. The account's best score on each leaderboard
 * is kept; the leaderboard screen's intent names the leaderboard ("leaderboard") and that score
 * ("score", when there is one).
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    private final SharedPreferences mBest;

    LeaderboardsClient(SharedPreferences best) {
        mBest = best;
    }

    public void submitScore(String leaderboardId, long score) {
        Games.later(() -> score > mBest.getLong(leaderboardId, Long.MIN_VALUE)
                && mBest.edit().putLong(leaderboardId, score).commit());
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Games.later(() -> {
            Intent intent = new Intent("stand_in.games.LEADERBOARD").putExtra("leaderboard", leaderboardId);
            if (mBest.contains(leaderboardId)) {
                intent.putExtra("score", mBest.getLong(leaderboardId, 0));
            }
            return intent;
        });
    }
}

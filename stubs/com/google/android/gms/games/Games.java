/*
 * Stand-in for Play Games' entry point (com.google.android.gms.games.Games): hands out the clients
 * of this folder for a signed-in account. What the games server keeps for an account (its saved
 * games, unlocked achievements, best scores) lives in the app's preferences, one file of each kind
 * per account. Every answer comes later on the main looper, as from the server.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

public final class Games {
    public static final Scope SCOPE_GAMES_SNAPSHOTS = new Scope("stand_in.games.snapshots");

    public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
        return new SnapshotsClient(store(activity, account, "snapshots"));
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(store(activity, account, "achievements"));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(store(activity, account, "leaderboards"));
    }

    private static SharedPreferences store(Context context, GoogleSignInAccount account, String kind) {
        return context.getSharedPreferences("games_" + kind + "_" + account.getId(), Context.MODE_PRIVATE);
    }

    /** The server's answer: runs the work later on the main looper and completes the task with it. */
    static <T> Task<T> later(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}

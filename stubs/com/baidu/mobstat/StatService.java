/*
 * Stand-in for Baidu's stats service (com.baidu.mobstat.StatService), a small working replacement:
 * instead of sending them to the stats server, it keeps each activity's sessions (from a resume to
 * the next pause) here and logs each one with its count and length.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;

public class StatService {
    private static final String TAG = "StatService";
    private static final HashMap<String, Long> sStarts = new HashMap<>();
    private static final HashMap<String, Integer> sSessions = new HashMap<>();

    public static synchronized void onResume(Context context) {
        String name = context.getClass().getName();
        sStarts.put(name, SystemClock.elapsedRealtime());
        Log.i(TAG, "session started: " + name);
    }

    public static synchronized void onPause(Context context) {
        String name = context.getClass().getName();
        Long start = sStarts.remove(name);
        if (start == null) {
            Log.w(TAG, "pause with no session: " + name);
            return;
        }
        int count = sSessions.merge(name, 1, Integer::sum);
        Log.i(TAG, "session " + count + " ended: " + name + ", "
                + (SystemClock.elapsedRealtime() - start) + " ms");
    }
}

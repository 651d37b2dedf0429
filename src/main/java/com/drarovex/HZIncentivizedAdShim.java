/*
 * Static wrappers forward incentivized-ad calls to Heyzap's IncentivizedAd API by posting each one
 * to the activity's UI thread with runOnUiThread. Show, fetch and listener registration are
 * fire-and-forget. The availability query instead blocks its caller until a helper runnable has
 * run on the UI thread and signalled through its own monitor.
 */
package com.drarovex;

import android.app.Activity;
import android.util.Log;

import com.heyzap.sdk.ads.IncentivizedAd;

public class HZIncentivizedAdShim {
    
    /**
     * Runs the availability check on the UI thread and keeps the answer for the waiting thread.
     * bDone is set and notify is called while holding this object's monitor, so a waiter that
     * checked done() under the same lock cannot miss the wake-up.
     */
    private static class IsAvailableForTagRunnable implements Runnable {
        private String tg = null;
        private boolean result = true;
        private boolean bDone = false;
        
        public boolean getResult() { return result; }
        public void setTag(String tag) { tg = tag; }
        public boolean done() { return bDone; }
        public void run() {
            // A null tag asks about availability in general; any other tag is passed through.
            if (tg == null) {
                result = IncentivizedAd.isAvailable();
            }
            else {
                result = IncentivizedAd.isAvailable(tg);
            }
            synchronized(this) {
                bDone = true;
                notify();
            }
            
        }        
    }
    
    
    public static void showForTag(Activity activity, final String tag) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.i(TAG, "calling Java showForTag, tag="+tag);
                IncentivizedAd.display(activity, tag);
            }
        });
    }
    
    public static boolean isAvailableForTag(Activity activity, String tag) {
        Log.i(TAG, "calling Java isAvailableForTag, tag="+tag);
        IsAvailableForTagRunnable runnable = new IsAvailableForTagRunnable();
        runnable.setTag(tag);
        
        // Block until the UI thread has answered; an interrupt counts as "not available".
        activity.runOnUiThread(runnable);
        // Re-checking done() both inside and outside the lock covers a run that finished before
        // wait() was reached and any spurious wake-up.
        while (!runnable.done()) {
            try {
                synchronized(runnable) { if (!runnable.done()) runnable.wait(); }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                return false;
            }
        }        
        
        return runnable.getResult();
    }
    
    public static void fetchForTag(Activity activity, final String tag) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.i(TAG, "calling Java fetchForTag, tag="+tag);
                IncentivizedAd.fetch(tag);
            }
        });
    }

    public static void setDelegate(final Activity activity, final HeyzapAdsEventListener listener) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.i(TAG, "calling Java setDelegate");
                IncentivizedAd.setOnIncentiveResultListener(listener);
            }
        });
    }
    
    private static final String TAG = "HZIncentivizedShim";
}

/*
 * Receives Heyzap incentive results and hands each tag to a native method. The log lines before
 * and after each call show whether the native side returned.
 */
package com.drarovex;

import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;

public class HeyzapAdsEventListener implements HeyzapAds.OnIncentiveResultListener {
  public final void onComplete(String tag) {
    Log.i(TAG, "calling Java nativeOnComplete, tag="+tag);
    nativeOnComplete(tag);
    Log.i(TAG, "calling Java nativeOnComplete2, tag="+tag);
  }
  
  public final void onIncomplete(String tag) {
    Log.i(TAG, "calling Java nativeOnIncomplete, tag="+tag);
    nativeOnIncomplete(tag);
    Log.i(TAG, "calling Java nativeOnIncomplete2, tag="+tag);
  }
  
  /**
   * Implemented in native code; if that library is not loaded when a callback arrives, the call
   * throws UnsatisfiedLinkError.
   */
  public native void nativeOnComplete(String tag);
  public native void nativeOnIncomplete(String tag);
  
  private static final String TAG = "HeyzapAdsEventListener";
}

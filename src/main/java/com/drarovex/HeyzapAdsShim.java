/*
 * Static entry points that start Heyzap ads with a publisher ID, open its test activity, and
 * return its remote data as a string.
 */
package com.drarovex;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.heyzap.sdk.ads.HeyzapAds;

public class HeyzapAdsShim {
  public static void initializeHeyzapAds(Activity activity, String publisherId) {
      // This Chartboost setting is applied before HeyzapAds.start runs.
      Chartboost.setImpressionsUseActivities(true);
      HeyzapAds.start(publisherId, activity, 1);
      Log.i(TAG, "calling Java initializeHeyzapAds, publisherID="+publisherId);
  }

  public static void startTestActivity(Activity activity) {
      HeyzapAds.startTestActivity(activity);
      Log.i(TAG, "calling Java startTestActivity");
  }

  public static String getRemoteData() {
      // Converts whatever getRemoteData returns to a string with toString.
      return HeyzapAds.getRemoteData().toString();
  }

  private static final String TAG = "HeyzapAdsShim";
}

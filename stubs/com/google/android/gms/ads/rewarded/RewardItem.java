/*
 * Stand-in for Google Mobile Ads' reward (plain stand-in).
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    RewardItem() {
    }
}

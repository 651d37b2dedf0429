/*
 * Stand-in for the AdColony SDK's reward listener (plain stand-in).
 */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}

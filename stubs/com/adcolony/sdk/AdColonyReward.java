/*
 * Stand-in for the AdColony SDK's reward (plain stand-in).
 */
package com.adcolony.sdk;

public class AdColonyReward {
    AdColonyReward() {
    }
}

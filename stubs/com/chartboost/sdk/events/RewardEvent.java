/*
 * Stand-in for the Chartboost SDK's RewardEvent (plain stand-in): it carries nothing.
 */
package com.chartboost.sdk.events;

public class RewardEvent {
}

/*
 * Stand-in for the Chartboost SDK's CacheEvent (plain stand-in): it carries nothing.
 */
package com.chartboost.sdk.events;

public class CacheEvent {
}

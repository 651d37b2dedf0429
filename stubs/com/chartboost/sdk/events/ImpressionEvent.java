/*
 * Stand-in for the Chartboost SDK's ImpressionEvent (plain stand-in): it carries nothing.
 */
package com.chartboost.sdk.events;

public class ImpressionEvent {
}

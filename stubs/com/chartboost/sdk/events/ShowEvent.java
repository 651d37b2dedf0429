/*
 * Stand-in for the Chartboost SDK's ShowEvent (plain stand-in): it carries nothing.
 */
package com.chartboost.sdk.events;

public class ShowEvent {
}

/*
 * Stand-in for the Chartboost SDK's ClickEvent (plain stand-in): it carries nothing.
 */
package com.chartboost.sdk.events;

public class ClickEvent {
}

/*
 * Stand-in for the Chartboost SDK's DismissEvent (plain stand-in): it carries nothing.
 */
package com.chartboost.sdk.events;

public class DismissEvent {
}

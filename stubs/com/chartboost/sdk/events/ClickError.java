/*
 * Stand-in for the Chartboost SDK's ClickError (plain stand-in): it carries nothing.
 */
package com.chartboost.sdk.events;

public class ClickError {
}

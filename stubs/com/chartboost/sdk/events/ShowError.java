/*
 * Stand-in for the Chartboost SDK's ShowError (plain stand-in): it carries nothing.
 */
package com.chartboost.sdk.events;

public class ShowError {
}

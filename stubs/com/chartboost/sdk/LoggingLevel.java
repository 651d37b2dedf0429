/*
 * Stand-in for the Chartboost SDK's logging levels (plain stand-in).
 */
package com.chartboost.sdk;

public enum LoggingLevel {
    ALL
}

/*
 * Stand-in for the Chartboost SDK's StartError (plain stand-in). The stand-in's start always
 * succeeds, so none is made.
 */
package com.chartboost.sdk.events;

public class StartError {
    public enum Code {
        INTERNAL
    }

    private StartError() {
    }

    public Code getCode() {
        return Code.INTERNAL;
    }
}

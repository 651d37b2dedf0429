/*
 * Stand-in for the Chartboost SDK's CacheError (plain stand-in): a code shown by toString.
 */
package com.chartboost.sdk.events;

public class CacheError {
    private final String mCode;

    public CacheError(String code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return mCode;
    }
}

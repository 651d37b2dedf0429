/*
 * Stand-in for the AdColony SDK's zone (plain stand-in): the stand-in always fills, so none is made.
 */
package com.adcolony.sdk;

public class AdColonyZone {
    private AdColonyZone() {
    }
}

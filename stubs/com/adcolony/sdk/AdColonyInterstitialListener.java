/*
 * Stand-in for the AdColony SDK's interstitial listener (plain stand-in).
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial interstitial);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onClosed(AdColonyInterstitial interstitial) {
    }
}

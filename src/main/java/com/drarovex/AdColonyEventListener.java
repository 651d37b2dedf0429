/*
 * Routes AdColony ad availability, start, attempt-finished and reward callbacks into native
 * methods, so code outside Java receives each event.
 */
package com.drarovex;

public class AdColonyEventListener implements com.jirbo.adcolony.AdColonyAdAvailabilityListener, com.jirbo.adcolony.AdColonyAdListener, com.jirbo.adcolony.AdColonyV4VCListener
{
    public native void onAdColonyAdAvailabilityChange4(boolean available);

    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id)
    {
        // The zone id is dropped here, so native code cannot tell which zone's availability
        // changed.
        onAdColonyAdAvailabilityChange4(available);
    }

    @Override
    public native void onAdColonyAdStarted(com.jirbo.adcolony.AdColonyAd ad);

    @Override
    public native void onAdColonyAdAttemptFinished(com.jirbo.adcolony.AdColonyAd ad);

    @Override
    public native void onAdColonyV4VCReward(com.jirbo.adcolony.AdColonyV4VCReward reward);
};

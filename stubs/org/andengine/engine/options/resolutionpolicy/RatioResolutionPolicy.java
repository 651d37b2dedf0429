/*
 * Stand-in for AndEngine's ratio resolution policy (org.andengine.engine.options.resolutionpolicy),
 * a plain value: with nothing drawn, the engine's view is simply stretched over the camera.
 */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
    private final float mWidthRatio;
    private final float mHeightRatio;

    public RatioResolutionPolicy(float widthRatio, float heightRatio) {
        mWidthRatio = widthRatio;
        mHeightRatio = heightRatio;
    }
}

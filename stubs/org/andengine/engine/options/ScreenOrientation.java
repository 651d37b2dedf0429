/* Stand-in for AndEngine's screen orientations (org.andengine.engine.options), plain values. */
package org.andengine.engine.options;

public enum ScreenOrientation {
    PORTRAIT_FIXED
}

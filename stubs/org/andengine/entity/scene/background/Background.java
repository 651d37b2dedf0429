/* Stand-in for AndEngine's background (org.andengine.entity.scene.background), a plain value. */
package org.andengine.entity.scene.background;

import org.andengine.util.color.Color;

public class Background {
    private final Color mColor;

    public Background(Color color) {
        mColor = color;
    }

    @Override
    public String toString() {
        return "colour " + mColor;
    }
}

/* Stand-in for AndEngine's colour (org.andengine.util.color.Color), a plain value (0 to 1 a part). */
package org.andengine.util.color;

public class Color {
    public static final Color BLUE = new Color(0, 0, 1);

    private final float mRed;
    private final float mGreen;
    private final float mBlue;

    public Color(float red, float green, float blue) {
        mRed = red;
        mGreen = green;
        mBlue = blue;
    }

    @Override
    public String toString() {
        return "(" + mRed + ", " + mGreen + ", " + mBlue + ")";
    }
}

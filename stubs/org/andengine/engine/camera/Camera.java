/* Stand-in for AndEngine's camera (org.andengine.engine.camera.Camera), plain: the area it shows. */
package org.andengine.engine.camera;

/**
 * The area here is fixed, unlike AndEngine's camera, which setCenter can move.
 */
public class Camera {
    private final float mXMin;
    private final float mYMin;
    private final float mWidth;
    private final float mHeight;

    public Camera(float x, float y, float width, float height) {
        mXMin = x;
        mYMin = y;
        mWidth = width;
        mHeight = height;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}

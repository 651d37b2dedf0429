/*
 * Stand-in for AndEngine's scene (org.andengine.entity.scene.Scene), plain, with no rendering: an
 * entity with a background and touch areas. A touch goes to the areas that contain it, the last
 * registered first, until one takes it.
 */
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;

public class Scene extends Entity {
    private final ArrayList<Sprite> mTouchAreas = new ArrayList<>();
    private Background mBackground;

    public void setBackground(Background background) {
        mBackground = background;
    }

    public void registerTouchArea(Sprite touchArea) {
        mTouchAreas.add(touchArea);
    }

    public void unregisterTouchArea(Sprite touchArea) {
        mTouchAreas.remove(touchArea);
    }

    public boolean onSceneTouchEvent(TouchEvent event) {
        // A copy: an area may register or unregister areas while it handles the touch.
        ArrayList<Sprite> touchAreas = new ArrayList<>(mTouchAreas);
        for (int i = touchAreas.size() - 1; i >= 0; i--) {
            Sprite area = touchAreas.get(i);
            if (area.contains(event.getX(), event.getY())) {
                float[] local = area.convertSceneToLocalCoordinates(event.getX(), event.getY());
                if (area.onAreaTouched(event, local[0], local[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return super.toString() + (mBackground != null ? ", background " + mBackground : "");
    }
}

/*
 * Stand-in for AndEngine's entity (org.andengine.entity.Entity), plain, with no rendering: it keeps
 * its children by index, its position, its rotation (degrees, clockwise, about its own origin) and
 * its visibility, and turns a scene point into its own local point through its parents' transforms.
 */
package org.andengine.entity;

import java.util.ArrayList;

public class Entity {
    private final ArrayList<Entity> mChildren = new ArrayList<>();
    private Entity mParent;
    private float mX;
    private float mY;
    private float mRotation;
    private boolean mVisible = true;

    public Entity() {
    }

    public Entity(float x, float y) {
        mX = x;
        mY = y;
    }

    public void attachChild(Entity child) {
        child.mParent = this;
        mChildren.add(child);
    }

    public Entity getChildByIndex(int index) {
        return mChildren.get(index);
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public void setPosition(float x, float y) {
        mX = x;
        mY = y;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /** The parent's local point (or the scene point at the top) less the position, turned back. */
    public float[] convertSceneToLocalCoordinates(float x, float y) {
        float[] point = mParent == null ? new float[]{x, y} : mParent.convertSceneToLocalCoordinates(x, y);
        double angle = Math.toRadians(mRotation);
        float dx = point[0] - mX;
        float dy = point[1] - mY;
        return new float[]{(float) (dx * Math.cos(angle) + dy * Math.sin(angle)),
                (float) (dy * Math.cos(angle) - dx * Math.sin(angle))};
    }

    @Override
    public String toString() {
        Class<?> type = getClass();
        while (type.isAnonymousClass()) {
            type = type.getSuperclass();
        }
        return type.getSimpleName() + " at (" + mX + ", " + mY + ")"
                + (mRotation != 0 ? " rotated " + mRotation : "") + (mVisible ? "" : " hidden");
    }
}

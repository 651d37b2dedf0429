package com.melmevel.kingdomrush.util;

/**
 * Told of each press released on a button or level node, with its id.
 */
public interface ButtonListener {
    void onMenuButtonPressed(int pid);
}

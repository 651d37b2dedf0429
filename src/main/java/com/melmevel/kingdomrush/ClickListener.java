package com.melmevel.kingdomrush;

/**
 * Level events, with the map's level node positions.
 */
public interface ClickListener {
    /**
     * The 12 level nodes of the map as x, y pairs in the 854 by 480 layout: level i + 1 at entries
     * 2i and 2i + 1. Each point is the bottom middle of its node, clear of the level panel.
     */
    int[] LEVEL_POSITIONS = {
            60, 420, 60, 300, 60, 180, 150, 340, 260, 420, 340, 330,
            500, 340, 520, 220, 520, 110, 640, 260, 760, 330, 780, 200
    };

    void onLevelEvent(int level, int message);
}

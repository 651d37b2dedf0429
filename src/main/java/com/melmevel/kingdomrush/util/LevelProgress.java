/*
 * A plain holder filled by GameProgressManager.getProgress, one public field per level, each 0
 * until set.
 */
package com.melmevel.kingdomrush.util;

/**
 * Stars won in each of the 12 levels.
 */
public class LevelProgress {
    /**
     * Field names match the preference keys read into them.
     */
    public int starsLevel1;
    public int starsLevel2;
    public int starsLevel3;
    public int starsLevel4;
    public int starsLevel5;
    public int starsLevel6;
    public int starsLevel7;
    public int starsLevel8;
    public int starsLevel9;
    public int starsLevel10;
    public int starsLevel11;
    public int starsLevel12;
}

package com.melmevel.kingdomrush.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The music and sound settings, kept in the "SoundSettings" preferences, both on until turned off.
 * The map's marks write them (a shown mark is on) and EffectPlayer obeys them.
 */
public class SoundSettings {
    public static final String NAME = "SoundSettings";
    public static final String MUSIC = "music";
    public static final String SOUND = "sound";

    public static boolean isMusicOn(Context context) {
        return preferences(context).getBoolean(MUSIC, true);
    }

    public static boolean isSoundOn(Context context) {
        return preferences(context).getBoolean(SOUND, true);
    }

    public static void onMusicMarkShown(Context context) {
        preferences(context).edit().putBoolean(MUSIC, true).commit();
    }

    public static void onMusicMarkHidden(Context context) {
        preferences(context).edit().putBoolean(MUSIC, false).commit();
    }

    public static void onSoundMarkShown(Context context) {
        preferences(context).edit().putBoolean(SOUND, true).commit();
    }

    public static void onSoundMarkHidden(Context context) {
        preferences(context).edit().putBoolean(SOUND, false).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}

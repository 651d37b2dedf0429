package com.melmevel.kingdomrush.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;

/**
 * Plays the screens' music (assets mfx/music0.wav, music1.wav, ..., one at a time) and effects
 * (mfx/effect0.wav, ...) by index, obeying SoundSettings: nothing starts while its setting is off,
 * and the music playing pauses and resumes as the music setting changes.
 */
public class EffectPlayer implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "EffectPlayer";
    private final Engine engine;
    private final Context context;
    private final SparseArray<Sound> effects = new SparseArray<Sound>();
    private Music music;

    public EffectPlayer(Engine engine, Context context) {
        this.engine = engine;
        this.context = context.getApplicationContext();
        MusicFactory.setAssetBasePath("mfx/");
        SoundFactory.setAssetBasePath("mfx/");
        // The preferences keep listeners weakly: this player lives as long as its screen.
        this.context.getSharedPreferences(SoundSettings.NAME, Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Replaces the music playing with music index.
     */
    public void playMusic(int index, boolean loop) {
        stopMusic();
        try {
            music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), context,
                    "music" + index + ".wav");
        } catch (IOException e) {
            Log.e(TAG, "no music " + index, e);
            return;
        }
        music.setLooping(loop);
        if (SoundSettings.isMusicOn(context)) {
            music.play();
        }
    }

    public void stopMusic() {
        if (music != null) {
            music.stop();
            music.release();
            music = null;
        }
    }

    public void playEffect(int index) {
        if (!SoundSettings.isSoundOn(context)) {
            return;
        }
        Sound effect = effects.get(index);
        if (effect == null) {
            try {
                effect = SoundFactory.createSoundFromAsset(engine.getSoundManager(), context,
                        "effect" + index + ".wav");
            } catch (IOException e) {
                Log.e(TAG, "no effect " + index, e);
                return;
            }
            effects.put(index, effect);
        }
        effect.play();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (music != null && SoundSettings.MUSIC.equals(key)) {
            if (SoundSettings.isMusicOn(context)) {
                music.play();
            } else {
                music.pause();
            }
        }
    }
}

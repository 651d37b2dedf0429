/* Stand-in for AndEngine's audio options (org.andengine.engine.options.AudioOptions), plain values. */
package org.andengine.engine.options;

public class AudioOptions {
    private boolean mNeedsMusic;
    private boolean mNeedsSound;

    /**
     * These flags are only stored in this stub, while AndEngine reads them to create its music and
     * sound managers.
     */
    public AudioOptions setNeedsMusic(boolean needsMusic) {
        mNeedsMusic = needsMusic;
        return this;
    }

    public AudioOptions setNeedsSound(boolean needsSound) {
        mNeedsSound = needsSound;
        return this;
    }
}

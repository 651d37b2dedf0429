/* Stand-in for AndEngine's sound manager (org.andengine.audio.sound), plain: sounds need no managing here. */
package org.andengine.audio.sound;

public class SoundManager {
}

/* Stand-in for AndEngine's music manager (org.andengine.audio.music), plain: music needs no managing here. */
package org.andengine.audio.music;

public class MusicManager {
}

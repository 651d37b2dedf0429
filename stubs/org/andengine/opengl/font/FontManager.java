/* Stand-in for AndEngine's font manager (org.andengine.opengl.font.FontManager), plain: fonts need no managing here. */
package org.andengine.opengl.font;

public class FontManager {
}

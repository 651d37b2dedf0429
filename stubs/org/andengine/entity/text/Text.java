/* Stand-in for AndEngine's text (org.andengine.entity.text.Text), plain, with no rendering: its string. */
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
    private final Font mFont;
    private CharSequence mText;

    public Text(float x, float y, Font font, CharSequence text,
            VertexBufferObjectManager vertexBufferObjectManager) {
        this(x, y, font, text, text.length(), vertexBufferObjectManager);
    }

    /**
     * The maximum length is ignored here, while AndEngine's setText throws
     * OutOfCharactersException for longer text.
     */
    public Text(float x, float y, Font font, CharSequence text, int maxLength,
            VertexBufferObjectManager vertexBufferObjectManager) {
        super(x, y);
        mFont = font;
        setText(text);
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(CharSequence text) {
        mText = text;
    }

    @Override
    public String toString() {
        return super.toString() + ", \"" + mText + "\" in " + mFont;
    }
}

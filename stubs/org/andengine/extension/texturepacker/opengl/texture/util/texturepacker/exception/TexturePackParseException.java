/* Stand-in for the AndEngine texture-packer extension's parse failure (TexturePackParseException), plain. */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception;

public class TexturePackParseException extends Exception {
    public TexturePackParseException(String message) {
        super(message);
    }

    public TexturePackParseException(Throwable cause) {
        super(cause);
    }
}

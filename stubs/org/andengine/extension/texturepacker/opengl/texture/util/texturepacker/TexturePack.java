/* Stand-in for the AndEngine texture-packer extension's pack (TexturePack), plain: its region library. */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

public class TexturePack {
    private final TexturePackTextureRegionLibrary mTexturePackTextureRegionLibrary;

    public TexturePack(TexturePackTextureRegionLibrary texturePackTextureRegionLibrary) {
        mTexturePackTextureRegionLibrary = texturePackTextureRegionLibrary;
    }

    /** Its image was read when the pack was parsed: nothing to upload. */
    public void loadTexture() {
    }

    public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary() {
        return mTexturePackTextureRegionLibrary;
    }
}

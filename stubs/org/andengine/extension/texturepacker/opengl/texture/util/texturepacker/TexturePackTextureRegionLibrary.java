/* Stand-in for the AndEngine texture-packer extension's region library, plain: regions by id. */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import org.andengine.opengl.texture.region.TextureRegion;

import java.util.Map;

public class TexturePackTextureRegionLibrary {
    private final Map<Integer, TextureRegion> mRegions;

    public TexturePackTextureRegionLibrary(Map<Integer, TextureRegion> regions) {
        mRegions = regions;
    }

    /** The region with that id, or null when the pack has none. */
    public TextureRegion get(int id) {
        return mRegions.get(id);
    }
}

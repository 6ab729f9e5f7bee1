/*
 * The AR objects of one type in the world, with the image (by URI) and texture drawn for those
 * that have none of their own.
 */
package com.torrerio.ar;

import java.util.ArrayList;

class ArObjectList extends ArrayList<ArObject> {
    private final int type;
    private final String defaultImageUri;
    private Texture defaultTexture;

    ArObjectList(int type, String defaultImageUri) {
        this.type = type;
        this.defaultImageUri = defaultImageUri;
    }

    int getType() {
        return type;
    }

    String getDefaultImageUri() {
        return defaultImageUri;
    }

    Texture getDefaultTexture() {
        return defaultTexture;
    }

    void setDefaultTexture(Texture texture) {
        this.defaultTexture = texture;
    }
}

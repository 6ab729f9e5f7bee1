/*
 * Where the time text of a map's time playback is drawn. The values are the engine's codes, read
 * and written through the native layer, map or theme.
 */
package com.torrerio.mapping;

public class TextPosition extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected TextPosition(int value, int index) {
        super(value, index);
    }
}

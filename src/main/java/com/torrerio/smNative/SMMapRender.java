/*
 * Restyles the current map after a picture: the engine takes the picture's colours, read at the
 * set compression mode, and applies them to the map.
 */
package com.torrerio.smNative;

public class SMMapRender {
    private static SMMapRender sInstance;
    private int mCompressMode = 0;

    private SMMapRender() {
    }

    public static synchronized SMMapRender getInstance() {
        if (sInstance == null) {
            sInstance = new SMMapRender();
        }
        return sInstance;
    }

    /**
     * How far the picture is scaled down before its colours are read.
     */
    public void setCompressMode(int mode) {
        mCompressMode = mode;
    }

    public boolean matchPictureStyle(String picturePath) {
        return SMMapNative.jni_MatchPictureStyle(picturePath, mCompressMode);
    }
}

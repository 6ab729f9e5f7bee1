/*
 * JNI entry points of the engine's map styling: matching a map's colours to a picture and the
 * map's fixed-colour mode. Only SMMapRender and SMMapFixColors call them.
 */
package com.torrerio.smNative;

class SMMapNative {
    private SMMapNative() {
    }

    public static native boolean jni_MatchPictureStyle(String picturePath, int compressMode);

    public static native void jni_ResetFixColorsMode(boolean reset);
}

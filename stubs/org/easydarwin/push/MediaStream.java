/*
 * Stand-in for the EasyDarwin push library (not served by any registry): only the description of
 * a video encoder that the callers pick.
 */
package org.easydarwin.push;

public class MediaStream {
    /** A media codec's name and the colour format chosen for it. */
    public static class CodecInfo {
        public String mName;
        public int mColorFormat;
    }
}

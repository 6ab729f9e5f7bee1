/*
 * Stand-in for the EasyDarwin push library (not served by any registry): takes raw video frames
 * (I420) between onVideoStart and onVideoStop.
 */
package org.easydarwin.push;

public interface VideoConsumer {
    void onVideoStart(int width, int height);

    int onVideo(byte[] data, int format);

    void onVideoStop();
}

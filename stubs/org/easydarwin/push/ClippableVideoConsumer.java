/*
 * Stand-in for the EasyDarwin push library's clipping consumer (not served by any registry):
 * passes frames of the given size on to the next consumer unchanged.
 */
package org.easydarwin.push;

import android.content.Context;

public class ClippableVideoConsumer implements VideoConsumer {
    private final VideoConsumer consumer;
    private final int width;
    private final int height;

    public ClippableVideoConsumer(Context context, VideoConsumer consumer, int width, int height) {
        this.consumer = consumer;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onVideoStart(int width, int height) {
        consumer.onVideoStart(this.width, this.height);
    }

    @Override
    public int onVideo(byte[] data, int format) {
        return consumer.onVideo(data, format);
    }

    @Override
    public void onVideoStop() {
        consumer.onVideoStop();
    }
}

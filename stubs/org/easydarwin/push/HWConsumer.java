/*
 * Stand-in for the EasyDarwin push library's hardware-encoder consumer (not served by any
 * registry): no encoder runs; each raw frame is handed to the pusher as it is.
 */
package org.easydarwin.push;

import android.content.Context;

public class HWConsumer implements VideoConsumer {
    private final Pusher pusher;
    private boolean started;

    public HWConsumer(Context context, Pusher pusher) {
        this.pusher = pusher;
    }

    @Override
    public void onVideoStart(int width, int height) {
        started = true;
    }

    @Override
    public int onVideo(byte[] data, int format) {
        if (!started || data == null) {
            return 0;
        }
        pusher.push(data, 0, data.length, System.currentTimeMillis(), 1);
        return 0;
    }

    @Override
    public void onVideoStop() {
        started = false;
    }
}

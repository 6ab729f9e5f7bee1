/*
 * Stand-in for the EasyDarwin push library's RTSP pusher (a native streaming client, not served by
 * any registry). It keeps whether the stream is started; nothing is sent anywhere. initPush
 * answers the callback with SUCCESS.
 */
package org.easydarwin.push;

import android.content.Context;

public class EasyPusher implements Pusher {
    /** The code initPush reports. */
    public static final int SUCCESS = 0;

    private boolean started;

    @Override
    public void initPush(Context context, InitCallback callback) {
        if (callback != null) {
            callback.onCallback(SUCCESS);
        }
    }

    @Override
    public void setMediaInfo(int videoCodec, int videoFps, int audioCodec, int audioChannel, int audioSampleRate, int audioBitsPerSample) {
    }

    @Override
    public synchronized void start(String serverIp, String serverPort, String streamName, int transType) {
        started = true;
    }

    @Override
    public synchronized void push(byte[] data, int offset, int length, long timestamp, int type) {
        // A started stream would send the frame to the server here.
    }

    @Override
    public synchronized void stop() {
        started = false;
    }
}

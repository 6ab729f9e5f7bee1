/*
 * Stand-in for the EasyDarwin push library (not served by any registry): a live-stream pusher that
 * sends encoded media to a streaming server.
 */
package org.easydarwin.push;

import android.content.Context;

public interface Pusher {
    void initPush(Context context, InitCallback callback);

    void setMediaInfo(int videoCodec, int videoFps, int audioCodec, int audioChannel, int audioSampleRate, int audioBitsPerSample);

    void start(String serverIp, String serverPort, String streamName, int transType);

    void push(byte[] data, int offset, int length, long timestamp, int type);

    void stop();
}

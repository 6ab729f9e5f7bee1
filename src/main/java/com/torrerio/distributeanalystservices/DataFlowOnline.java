/*
 * A client of a data flow service: execute opens a WebSocket to the address (ws:// or wss://)
 * and every message the service sends, a GeoJSON feature, is handed to the listener as text and,
 * when its geometry is a point, as a GeoPoint. A failed or broken connection is reported with its
 * message.
 */
package com.torrerio.distributeanalystservices;

import com.torrerio.data.GeoPoint;
import com.torrerio.data.Geometry;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class DataFlowOnline {
    /** Told of what the data flow service sends. */
    public interface OnDataFlowListener {
        void onDataFlowReceive(Geometry geometry);

        void onDataFlowReceiveGeoJson(String json);

        void onDataFlowDidFailed(String error);
    }

    private String address;
    private OnDataFlowListener listener;
    private WebSocket webSocket;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOnDataFlowListener(OnDataFlowListener listener) {
        this.listener = listener;
    }

    /** Connects to the address; the messages then arrive on OkHttp's thread. */
    public void execute() {
        Request request;
        try {
            request = new Request.Builder().url(address).build();
        } catch (RuntimeException e) {
            fail("Invalid data flow address: " + address);
            return;
        }
        close();
        webSocket = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                receive(text);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                fail(String.valueOf(t.getMessage()));
            }
        });
    }

    /** Closes the connection that execute opened; a later execute connects again. */
    public void close() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    private void receive(String text) {
        if (listener == null) {
            return;
        }
        listener.onDataFlowReceiveGeoJson(text);
        try {
            JSONObject geometry = new JSONObject(text).optJSONObject("geometry");
            if (geometry != null && "Point".equals(geometry.optString("type"))) {
                JSONArray coordinates = geometry.getJSONArray("coordinates");
                listener.onDataFlowReceive(new GeoPoint(coordinates.getDouble(0), coordinates.getDouble(1)));
            }
        } catch (Exception e) {
            fail("Not a GeoJSON feature: " + e.getMessage());
        }
    }

    private void fail(String message) {
        if (listener != null) {
            listener.onDataFlowDidFailed(message);
        }
    }
}

/*
 * BsWebSocketClient is BsLicense's WebSocket connection to the private-cloud licence server,
 * made with OkHttp. connect() waits for the server to accept the socket and throws when it
 * refuses. Requests go out as JSON text messages ({"type":"getLicense","param":{...}},
 * {"type":"getAllFeatures","productId":n}); the server's messages ("licenseChange",
 * "getAllFeatures", "importLicense") are turned into events for the registered listeners. A lost
 * connection is reported to the close listener.
 */
package com.torrerio.bslicense;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one OkHttp WebSocket to the licence server and turns its JSON text messages into listener
 * calls. connect() blocks the caller on a latch until onOpen or onFailure runs on OkHttp's thread.
 * The volatile open flag is the state those callbacks share with callers: send, and with it
 * getLicense and getAllFeatures, does nothing until it is set. Each message kind has a single
 * listener slot, which the add methods replace and the remove methods clear. lost() reports a
 * close only when the socket had been open, so a failed connect surfaces as IOException rather
 * than a close event.
 */
public class BsWebSocketClient {

    /**
     * Hears that the server accepted the connection.
     */
    public interface OpenListener {
        void open(BsWebSocketClient client);
    }

    /**
     * The OkHttp connect timeout; connect() waits one second longer so that OkHttp's own timeout
     * reaches onFailure before the latch wait gives up.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 10;

    private final String serverUrl;
    private final OkHttpClient httpClient;
    private WebSocket webSocket;
    /**
     * Volatile because onOpen, onFailure and onClosed write it on OkHttp's thread while connect(),
     * send and isOpen read it on the caller's.
     */
    private volatile boolean open = false;
    private LicenseChangeParam licenseChangeParam;

    /**
     * One slot per message kind, so a second add replaces the first listener instead of adding to
     * it.
     */
    private OpenListener openListener;
    private LicenseChangeListener changeListener;
    private LicenseCloseListener closeListener;
    private GetAllFeaturesListener getListener;
    private ImportLicenseListener importListener;

    /**
     * @param serverUrl the server's heart-beat address, http(s):// or ws(s)://
     */
    public BsWebSocketClient(String serverUrl) {
        this.serverUrl = serverUrl;
        // Only the connect timeout is set; reads and writes keep OkHttp's defaults.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public void setLicenseChangeParam(LicenseChangeParam licenseChangeParam) {
        this.licenseChangeParam = licenseChangeParam;
    }

    /**
     * Opens the socket and waits until the server accepts it.
     *
     * @throws IOException when the server refuses the connection or does not answer
     */
    public void connect() throws IOException {
        // Counted down exactly once per attempt, by onOpen on success or by onFailure before
        // opening, to release the wait below.
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array because the anonymous listener may only capture final variables; it
        // holds "HTTP <code>" when the server answered the upgrade with a response, else the
        // exception's text.
        final String[] failure = {null};
        webSocket = httpClient.newWebSocket(new Request.Builder().url(serverUrl).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket socket, Response response) {
                        // Set before countDown so that connect(), once woken, already sees open as
                        // true.
                        open = true;
                        latch.countDown();
                        // Copied to a local so that a remove call on another thread cannot null
                        // the field between the check and the call.
                        OpenListener listener = openListener;
                        if (listener != null) {
                            listener.open(BsWebSocketClient.this);
                        }
                    }

                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        handleMessage(text);
                    }

                    @Override
                    public void onClosed(WebSocket socket, int code, String reason) {
                        // A normal close from either side is handled like a failure after opening.
                        lost();
                    }

                    @Override
                    public void onFailure(WebSocket socket, Throwable t, Response response) {
                        // A failure before onOpen is a failed connect: it only records the reason
                        // and wakes connect(), which throws; lost() is not called, so no close
                        // event is raised.
                        if (!open) {
                            failure[0] = response != null ? "HTTP " + response.code() : String.valueOf(t);
                            latch.countDown();
                            return;
                        }
                        lost();
                    }
                });
        try {
            // Waits at most 11 seconds; whether it timed out is decided below from open alone.
            latch.await(CONNECT_TIMEOUT_SECONDS + 1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; connect() then falls through to the open check and
            // throws if the socket is not yet open.
            Thread.currentThread().interrupt();
        }
        if (!open) {
            // Cancels the pending attempt before throwing so it does not go on connecting in the
            // background.
            webSocket.cancel();
            // Ends in "timeout" when nothing answered within the wait, or in the recorded reason,
            // e.g. "licence server refused the connection: HTTP 403".
            throw new IOException("licence server refused the connection: "
                    + (failure[0] == null ? "timeout" : failure[0]));
        }
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Asks the server for a licence with the current LicenseChangeParam.
     */
    public void getLicense() {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "getLicense");
            message.put("param", licenseChangeParam == null ? null : licenseChangeParam.toJson());
            send(message);
        } catch (JSONException e) {
            // not reachable: only plain values are put
        }
    }

    /**
     * Asks the server for the licence modules of a product (0: all products).
     */
    public void getAllFeatures(int productId) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "getAllFeatures");
            // 0 asks for every product, the same id as SupermapProductType.ALL.
            message.put("productId", productId);
            send(message);
        } catch (JSONException e) {
            // not reachable: only plain values are put
        }
    }

    public void close() {
        if (webSocket != null) {
            // Uses close code 1000, a normal closure. open is cleared below, so the onClosed that
            // follows finds wasOpen false in lost() and raises no close event for a close the app
            // asked for.
            webSocket.close(1000, "close");
        }
        open = false;
    }

    public void addMessageOpenListener(OpenListener listener) {
        openListener = listener;
    }

    public void addMessageChangeListener(LicenseChangeListener listener) {
        changeListener = listener;
    }

    public void addMessageCloseListener(LicenseCloseListener listener) {
        closeListener = listener;
    }

    public void addMessageGetListener(GetAllFeaturesListener listener) {
        getListener = listener;
    }

    public void addMessageImportListener(ImportLicenseListener listener) {
        importListener = listener;
    }

    public void removeMessageOpenListener() {
        openListener = null;
    }

    public void removeMessageChangeListener() {
        changeListener = null;
    }

    public void removeMessageCloseListener() {
        closeListener = null;
    }

    public void removeMessageGetListener() {
        getListener = null;
    }

    public void removeMessageImportListener() {
        importListener = null;
    }

    private void send(JSONObject message) {
        // Before connect succeeds or after the connection is lost, messages are dropped without
        // telling the caller.
        if (webSocket != null && open) {
            webSocket.send(message.toString());
        }
    }

    private void lost() {
        // Clears open first and reports only if it had been set, so repeated close or failure
        // callbacks report once.
        boolean wasOpen = open;
        open = false;
        LicenseCloseListener listener = closeListener;
        if (wasOpen && listener != null) {
            listener.licenseClose(new LicenseCloseEvent(this));
        }
    }

    private void handleMessage(String text) {
        try {
            // Text that is not a JSON object throws here and is skipped by the catch below.
            JSONObject message = new JSONObject(text);
            // A missing type gives "" and matches no branch, so the message is ignored.
            String type = message.optString("type");
            if ("licenseChange".equals(type)) {
                JSONArray idsJson = message.optJSONArray("featureIds");
                // A missing featureIds array gives an empty array rather than null; e.g. [101,102]
                // gives {101, 102}. A non-integer entry throws and drops the whole message.
                int[] ids = new int[idsJson == null ? 0 : idsJson.length()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = idsJson.getInt(i);
                }
                JSONArray ipsJson = message.optJSONArray("ips");
                String[] ips = new String[ipsJson == null ? 0 : ipsJson.length()];
                for (int i = 0; i < ips.length; i++) {
                    ips[i] = ipsJson.getString(i);
                }
                // A missing licenseChangeType is read as "UPDATE".
                LicenseChangeType changeType = (LicenseChangeType) LicenseChangeType.parse(
                        LicenseChangeType.class, message.optString("licenseChangeType", "UPDATE"));
                LicenseChangeListener listener = changeListener;
                if (listener != null) {
                    // A missing licenseXml becomes "" and a missing cpuQuotaNumber becomes 0.
                    listener.licenseChange(new LicenseChangeEvent(this, ids,
                            message.optString("licenseXml", ""), ips,
                            message.optDouble("cpuQuotaNumber", 0), changeType));
                }
            } else if ("getAllFeatures".equals(type)) {
                GetAllFeaturesListener listener = getListener;
                if (listener != null) {
                    listener.getAllFeatures(new GetAllFeaturesEvent(this, features(message)));
                }
            } else if ("importLicense".equals(type)) {
                ImportLicenseListener listener = importListener;
                if (listener != null) {
                    listener.importLicense(new ImportLicenseEvent(this, features(message)));
                }
            }
        } catch (JSONException e) {
            // a message this client does not understand is skipped
        }
    }

    /**
     * Shared by the getAllFeatures and importLicense branches. A missing features array gives an
     * empty list; an entry that is not an object throws and drops the message.
     */
    private static List<Feature> features(JSONObject message) throws JSONException {
        List<Feature> features = new ArrayList<Feature>();
        JSONArray array = message.optJSONArray("features");
        for (int i = 0; array != null && i < array.length(); i++) {
            features.add(Feature.fromJson(array.getJSONObject(i)));
        }
        return features;
    }
}

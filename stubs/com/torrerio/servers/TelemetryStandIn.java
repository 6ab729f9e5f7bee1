/*
 * Stand-in for the usage-log service that LogInfoService posts to, on 127.0.0.1. It takes
 * POST /v1/ilog/services/data/es/1 with a JSON array of log records, keeps each record's
 * "ProductInfo" object and answers 200; a body that is not such an array gets 400.
 * startShared() points the setting torrerio.loginfo.url at it.
 */
package com.torrerio.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelemetryStandIn extends LoopbackServer {
    private static TelemetryStandIn shared;

    private final List<JSONObject> records = new ArrayList<JSONObject>();

    public static synchronized TelemetryStandIn startShared() throws IOException {
        if (shared == null) {
            shared = new TelemetryStandIn();
            System.setProperty("torrerio.loginfo.url", shared.start() + "/v1/ilog/services/data/es/1");
        }
        return shared;
    }

    /**
     * The ProductInfo objects received so far.
     */
    public synchronized List<JSONObject> getRecords() {
        return new ArrayList<JSONObject>(records);
    }

    @Override
    protected synchronized void serve(HttpExchange exchange) throws Exception {
        if (!exchange.getRequestMethod().equals("POST")
                || !exchange.getRequestURI().getPath().equals("/v1/ilog/services/data/es/1")) {
            sendJson(exchange, 404, error("Not found"));
            return;
        }
        JSONArray array;
        try {
            array = new JSONArray(body(exchange));
        } catch (Exception e) {
            sendJson(exchange, 400, error("not a JSON array"));
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            records.add(array.getJSONObject(i).getJSONObject("ProductInfo"));
        }
        sendJson(exchange, 200, new JSONObject().put("succeed", true).put("count", array.length()));
    }
}

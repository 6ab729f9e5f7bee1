/*
 * Stand-in for the licence servers the library asks for licences, on 127.0.0.1. It grants
 * nothing, ever:
 * - single sign-on of the online licence centre: GET /login gives the login form and a session
 *   cookie, POST /login refuses every user name and password (401, no redirect);
 * - the online licence centre /api/web/v1/ilicense/...: 401 {"code":401};
 * - the private-cloud licence server's WebSocket /api/v1/external/websocket/heart/: the
 *   connection is refused (403);
 * - the campus licence service: /edu/api/v1/external/eduServer names this server as the licence
 *   server, and /edu/api/v1/external/licenseFile answers with a refusal holding no licence.
 * It keeps the method and path of each request it saw. startShared() points torrerio.license.url,
 * torrerio.sso.url and torrerio.mapcloud.url at it.
 */
package com.torrerio.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class LicenseStandIn extends LoopbackServer {
    private static LicenseStandIn shared;

    private final List<String> requests = new ArrayList<String>();

    public static synchronized LicenseStandIn startShared() throws IOException {
        if (shared == null) {
            shared = new LicenseStandIn();
            String base = shared.start();
            System.setProperty("torrerio.license.url", base);
            System.setProperty("torrerio.sso.url", base);
            System.setProperty("torrerio.mapcloud.url", base);
        }
        return shared;
    }

    /**
     * "METHOD path" of each request seen, in order.
     */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    @Override
    protected void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        synchronized (this) {
            requests.add(method + " " + path);
        }
        if (path.equals("/login") && method.equals("GET")) {
            String ticket = UUID.randomUUID().toString();
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + ticket + "; Path=/");
            String form = "<html><body><form method=\"post\">"
                    + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                    + "<input type=\"hidden\" name=\"lt\" value=\"LT-" + ticket + "\"/>"
                    + "<input type=\"hidden\" name=\"execution\" value=\"e1s1\"/>"
                    + "<input type=\"hidden\" name=\"_eventId\" value=\"submit\"/></form></body></html>";
            send(exchange, 200, "text/html;charset=utf-8", form.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/login")) {
            body(exchange);
            send(exchange, 401, "text/html;charset=utf-8",
                    "<html><body>Invalid user name or password.</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/api/web/v1/ilicense/")) {
            sendJson(exchange, 401, new JSONObject().put("code", 401).put("des", "not logged in"));
        } else if (path.startsWith("/api/v1/external/websocket/heart")) {
            sendJson(exchange, 403, new JSONObject().put("code", 403).put("des", "no licence for this client"));
        } else if (path.equals("/edu/api/v1/external/eduServer")) {
            body(exchange);
            sendJson(exchange, 200, new JSONObject().put("ips", new JSONArray().put(getBaseUrl())));
        } else if (path.equals("/edu/api/v1/external/licenseFile")) {
            JSONObject request = new JSONObject(body(exchange));
            sendJson(exchange, 200, new JSONObject().put("message", "licence refused")
                    .put("des", "no licence for " + request.optString("hostName")).put("validity", "")
                    .put("data", ""));
        } else {
            sendJson(exchange, 404, error("Not found: " + path));
        }
    }
}

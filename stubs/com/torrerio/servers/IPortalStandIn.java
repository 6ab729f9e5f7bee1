/*
 * Stand-in for an iPortal and its "web" content store, on 127.0.0.1. Users are registered with
 * addUser. Both faces share one store of data items (file name, type, owner, bytes) and web maps.
 *
 * iPortal (under any context, e.g. /iportal/): login.json gives a JSESSIONID cookie,
 * services/security/logout.json ends the session; with a session: mycontent/account.json and its
 * nickname, password, pwdquestion and mailbox edits, mycontent/datas.json (list, or POST to
 * register an item), mycontent/datas/{id}/upload.json (the bytes), mycontent/datas/{id}/download,
 * mycontent/datas/{id}.json (DELETE), mycontent/maps.json and maps.json (lists), maps.json?ids=[n]
 * (DELETE), maps/{id}/map.json (GET or PUT the map's content). Other content lists (services,
 * scenes, insights, dashboards) are empty. Without a session the answer is 401.
 *
 * Media store (web/...): web/login.rjson, web/mycontent/datas.rjson?fileName= (the item as a JSON
 * text in "content"), web/mycontent/datas/capacity.rjson, POST web/mycontent/datas.rjson (register),
 * web/mycontent/datas/{id}/upload.rjson (multipart "file"), web/mycontent/datas/{id}/download and
 * web/mycontent/datas/{id}.json?_method=DELETE.
 */
package com.torrerio.servers;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPortalStandIn extends LoopbackServer {

    /** Bytes a user may store. */
    public static final long CAPACITY = 10L * 1024 * 1024;

    private static class Item {
        int id;
        String owner;
        String fileName;
        String type;
        String tags;
        byte[] bytes;
    }

    private static class WebMap {
        int id;
        String owner;
        String title;
        String content;
    }

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<Integer, Item> items = new LinkedHashMap<Integer, Item>();
    private final Map<Integer, WebMap> maps = new LinkedHashMap<Integer, WebMap>();
    private int nextId = 1;

    public synchronized void addUser(String name, String password) throws Exception {
        passwords.put(name, password);
        accounts.put(name, new JSONObject().put("name", name).put("nickname", name).put("email", ""));
    }

    /**
     * Adds a web map owned by a user; returns its id.
     */
    public synchronized int addMap(String owner, String title, String content) {
        WebMap map = new WebMap();
        map.id = nextId++;
        map.owner = owner;
        map.title = title;
        map.content = content;
        maps.put(map.id, map);
        return map.id;
    }

    /**
     * The bytes stored for the item with a file name, or null.
     */
    public synchronized byte[] getItemBytes(String fileName) {
        for (Item item : items.values()) {
            if (item.fileName.equals(fileName)) {
                return item.bytes;
            }
        }
        return null;
    }

    @Override
    protected synchronized void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        int web = path.indexOf("/web/");
        if (web >= 0) {
            media(exchange, path.substring(web + "/web/".length()));
            return;
        }
        if (path.endsWith("/login.json")) {
            login(exchange, new JSONObject(body(exchange)), false);
            return;
        }
        String user = sessions.get(cookie(exchange, "JSESSIONID"));
        if (path.endsWith("/services/security/logout.json")) {
            sessions.remove(cookie(exchange, "JSESSIONID"));
            sendJson(exchange, 200, new JSONObject().put("succeed", true));
            return;
        }
        if (user == null) {
            sendJson(exchange, 401, new JSONObject().put("succeed", false)
                    .put("error", new JSONObject().put("code", 401).put("errorMsg", "not logged in")));
            return;
        }
        portal(exchange, user, path, exchange.getRequestMethod());
    }

    private void login(HttpExchange exchange, JSONObject body, boolean media) throws Exception {
        String name = body.optString("username");
        String password = passwords.get(name);
        if (password == null || !password.equals(body.optString("password"))) {
            sendJson(exchange, media ? 200 : 401, new JSONObject().put("succeed", media ? "false" : false)
                    .put("error", new JSONObject().put("code", 401).put("errorMsg", "wrong user name or password")));
            return;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, name);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        sendJson(exchange, 200, new JSONObject().put("succeed", media ? "true" : true));
    }

    private void portal(HttpExchange exchange, String user, String path, String method) throws Exception {
        Matcher data = Pattern.compile(".*/mycontent/datas/(\\d+)(/upload\\.json|/download|\\.json)$").matcher(path);
        Matcher map = Pattern.compile(".*/maps/(\\d+)/map\\.json$").matcher(path);
        JSONObject account = accounts.get(user);
        if (path.endsWith("/mycontent/account.json")) {
            sendJson(exchange, 200, account);
        } else if (path.contains("/mycontent/account/") && method.equals("PUT")) {
            account(exchange, user, account, path.substring(path.lastIndexOf('/') + 1));
        } else if (data.matches()) {
            Item item = items.get(Integer.parseInt(data.group(1)));
            if (item == null || !item.owner.equals(user)) {
                sendJson(exchange, 404, new JSONObject().put("succeed", false).put("error",
                        new JSONObject().put("errorMsg", "no data item " + data.group(1))));
            } else if (data.group(2).equals("/upload.json")) {
                item.bytes = bodyBytes(exchange);
                sendJson(exchange, 200, new JSONObject().put("succeed", true).put("childID", item.id));
            } else if (data.group(2).equals("/download")) {
                send(exchange, 200, "application/octet-stream", item.bytes == null ? new byte[0] : item.bytes);
            } else {
                items.remove(item.id);
                sendJson(exchange, 200, new JSONObject().put("succeed", true));
            }
        } else if (path.endsWith("/mycontent/datas.json") && method.equals("POST")) {
            JSONObject body = new JSONObject(body(exchange));
            Item item = register(user, body.getString("fileName"), body.optString("type"));
            item.tags = body.optString("tags");
            sendJson(exchange, 200, new JSONObject().put("succeed", true).put("childID", item.id));
        } else if (path.endsWith("/datas.json")) {
            JSONArray content = new JSONArray();
            for (Item item : items.values()) {
                if (!path.endsWith("/mycontent/datas.json") || item.owner.equals(user)) {
                    content.put(describe(item));
                }
            }
            sendJson(exchange, 200, page(content));
        } else if (path.endsWith("/maps.json") && method.equals("DELETE")) {
            JSONArray ids = new JSONArray(query(exchange).get("ids"));
            for (int i = 0; i < ids.length(); i++) {
                WebMap removed = maps.get(ids.getInt(i));
                if (removed != null && removed.owner.equals(user)) {
                    maps.remove(removed.id);
                }
            }
            sendJson(exchange, 200, new JSONObject().put("succeed", true));
        } else if (path.endsWith("/maps.json")) {
            JSONArray content = new JSONArray();
            for (WebMap webMap : maps.values()) {
                if (!path.endsWith("/mycontent/maps.json") || webMap.owner.equals(user)) {
                    content.put(new JSONObject().put("id", webMap.id).put("title", webMap.title)
                            .put("userName", webMap.owner));
                }
            }
            sendJson(exchange, 200, page(content));
        } else if (map.matches()) {
            WebMap webMap = maps.get(Integer.parseInt(map.group(1)));
            if (webMap == null) {
                sendJson(exchange, 404, new JSONObject().put("error", new JSONObject().put("errorMsg", "no map")));
            } else if (method.equals("PUT")) {
                webMap.content = body(exchange);
                sendJson(exchange, 200, new JSONObject().put("succeed", true));
            } else {
                send(exchange, 200, "application/json;charset=utf-8", webMap.content.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.endsWith(".json") && method.equals("GET")) {
            sendJson(exchange, 200, page(new JSONArray()));
        } else {
            sendJson(exchange, 404, new JSONObject().put("error", new JSONObject().put("errorMsg", "Not found: " + path)));
        }
    }

    private void account(HttpExchange exchange, String user, JSONObject account, String what) throws Exception {
        String body = body(exchange);
        if (what.equals("nickname.json")) {
            account.put("nickname", body);
        } else if (what.equals("mailbox.json")) {
            account.put("email", body);
        } else if (what.equals("pwdquestion.json")) {
            JSONObject json = new JSONObject(body);
            account.put("pwdQuestion", json.getString("pwdQuestion"));
        } else if (what.equals("password.json")) {
            JSONObject json = new JSONObject(body);
            if (!passwords.get(user).equals(json.getString("originPassword"))) {
                sendJson(exchange, 400, new JSONObject().put("succeed", false)
                        .put("error", new JSONObject().put("errorMsg", "wrong password")));
                return;
            }
            passwords.put(user, json.getString("newPassword"));
        }
        sendJson(exchange, 200, new JSONObject().put("succeed", true));
    }

    private static JSONObject page(JSONArray content) throws Exception {
        return new JSONObject().put("content", content).put("total", content.length())
                .put("currentPage", 1).put("totalPage", 1);
    }

    private Item register(String user, String fileName, String type) {
        Item item = new Item();
        item.id = nextId++;
        item.owner = user;
        item.fileName = fileName;
        item.type = type;
        items.put(item.id, item);
        return item;
    }

    private static JSONObject describe(Item item) throws Exception {
        return new JSONObject().put("id", String.valueOf(item.id)).put("fileName", item.fileName)
                .put("type", item.type).put("size", item.bytes == null ? 0 : item.bytes.length)
                .put("status", item.bytes == null ? "CREATED" : "OK");
    }

    /**
     * The media store, reached with the client's own cookies.
     */
    private void media(HttpExchange exchange, String path) throws Exception {
        if (path.equals("login.rjson")) {
            login(exchange, new JSONObject(body(exchange)), true);
            return;
        }
        String user = sessions.get(cookie(exchange, "JSESSIONID"));
        Matcher data = Pattern.compile("mycontent/datas/(\\d+)(/upload\\.rjson|/download|\\.json)$").matcher(path);
        if (user == null) {
            sendJson(exchange, 401, error("not logged in"));
        } else if (path.equals("mycontent/datas/capacity.rjson")) {
            long used = 0;
            for (Item item : items.values()) {
                used += item.owner.equals(user) && item.bytes != null ? item.bytes.length : 0;
            }
            sendJson(exchange, 200, new JSONObject().put("maxCapacity", String.valueOf(CAPACITY))
                    .put("usedCapacity", String.valueOf(used)));
        } else if (path.equals("mycontent/datas.rjson") && exchange.getRequestMethod().equals("POST")) {
            JSONObject body = new JSONObject(body(exchange));
            Item item = register(user, body.getString("fileName"), body.optString("type"));
            sendJson(exchange, 200, new JSONObject().put("childID", String.valueOf(item.id)));
        } else if (path.equals("mycontent/datas.rjson")) {
            String fileName = query(exchange).get("fileName");
            JSONArray content = new JSONArray();
            for (Item item : items.values()) {
                if (item.owner.equals(user) && item.fileName.equals(fileName)) {
                    content.put(describe(item));
                }
            }
            sendJson(exchange, 200, new JSONObject().put("content", content.toString()).put("total", content.length()));
        } else if (data.matches()) {
            Item item = items.get(Integer.parseInt(data.group(1)));
            if (item == null || !item.owner.equals(user)) {
                sendJson(exchange, 404, error("no data item " + data.group(1)));
            } else if (data.group(2).equals("/upload.rjson")) {
                item.bytes = multipartFile(exchange);
                sendJson(exchange, 200, new JSONObject().put("childID", String.valueOf(item.id)));
            } else if (data.group(2).equals("/download")) {
                send(exchange, 200, "application/octet-stream", item.bytes == null ? new byte[0] : item.bytes);
            } else {
                items.remove(item.id);
                sendJson(exchange, 200, new JSONObject().put("succeed", true));
            }
        } else {
            sendJson(exchange, 404, error("Not found: " + path));
        }
    }

    /**
     * The content of the first part of a multipart/form-data body.
     */
    private static byte[] multipartFile(HttpExchange exchange) throws Exception {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).split(";")[0].replace("\"", "");
        byte[] body = bodyBytes(exchange);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int headersEnd = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, headersEnd);
        return text.substring(headersEnd, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}

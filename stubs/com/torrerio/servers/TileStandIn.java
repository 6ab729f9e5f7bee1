/*
 * Stand-in for an online map service that serves vector tiles, on 127.0.0.1. For a map at any
 * path it answers {map}/VectorCache.xml and {map}/style.json with a configuration naming the map
 * (the last path segment) and its Web Mercator extent, and {map}/MapTile.GLData or
 * {map}/tileFeature.mvt?x=&y=&z= with the tile: a small JSON giving the tile's column, row, level
 * and its bounds in Web Mercator metres, computed from x, y and z. A tile outside the level's grid
 * gets 404.
 */
package com.torrerio.servers;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TileStandIn extends LoopbackServer {

    /** Half the width of the Web Mercator world, in metres. */
    private static final double HALF = Math.PI * 6378137.0;

    @Override
    protected void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String map = path.substring(0, path.lastIndexOf('/'));
        String mapName = map.substring(map.lastIndexOf('/') + 1);
        if (path.endsWith("/VectorCache.xml")) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VectorCache><MapName>" + mapName
                    + "</MapName><Bounds>" + (-HALF) + "," + (-HALF) + "," + HALF + "," + HALF
                    + "</Bounds><TileSize>512</TileSize></VectorCache>\n";
            send(exchange, 200, "text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/style.json")) {
            JSONObject source = new JSONObject().put("type", "vector")
                    .put("tiles", new JSONArray().put(getBaseUrl() + map + "/tileFeature.mvt?x={x}&y={y}&z={z}"));
            JSONObject style = new JSONObject().put("version", 8).put("name", mapName)
                    .put("sources", new JSONObject().put(mapName, source)).put("layers", new JSONArray());
            sendJson(exchange, 200, style);
        } else if (path.endsWith("/MapTile.GLData") || path.endsWith("/tileFeature.mvt")) {
            Map<String, String> query = query(exchange);
            int x = Integer.parseInt(query.get("x"));
            int y = Integer.parseInt(query.get("y"));
            int z = Integer.parseInt(query.get("z"));
            int n = 1 << z;
            if (x < 0 || y < 0 || x >= n || y >= n) {
                sendJson(exchange, 404, error("no tile " + z + "/" + x + "/" + y));
                return;
            }
            double size = 2 * HALF / n;
            JSONObject tile = new JSONObject().put("map", mapName).put("x", x).put("y", y).put("z", z)
                    .put("bounds", new JSONArray().put(-HALF + x * size).put(HALF - (y + 1) * size)
                            .put(-HALF + (x + 1) * size).put(HALF - y * size));
            send(exchange, 200, "application/octet-stream", tile.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            sendJson(exchange, 404, error("Not found: " + path));
        }
    }
}

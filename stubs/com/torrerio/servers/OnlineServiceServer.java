/*
 * Stand-in for the online location service the library calls over the internet: forward and
 * reverse geocoding and route analysis under /iserver/services/... . It knows the places a test or
 * the README's example registers (name, city, longitude, latitude) and the keys it accepts:
 * geocoding matches the address against the names in the city and scores the match; reverse
 * geocoding finds the nearest place within 1 km (404 when there is none); route analysis joins
 * start, pass and end points with straight legs and measures their lengths, turns and time.
 * Points go out in the requested system "to": 4326 (degrees) or 3857 (Web Mercator metres).
 * A wrong key is answered 401 {"errorMsg":"invalid key"}. startShared() points the setting
 * torrerio.online.url at it.
 */
package com.torrerio.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineServiceServer extends LoopbackServer {
    private static OnlineServiceServer shared;

    private static final double EARTH_RADIUS = 6378137.0;

    private static class Place {
        String name;
        String city;
        double lon;
        double lat;
    }

    private final List<Place> places = new ArrayList<Place>();
    private final Set<String> keys = new HashSet<String>();

    /**
     * The one server of this process, started on first use, with torrerio.online.url set to it.
     */
    public static synchronized OnlineServiceServer startShared() throws Exception {
        if (shared == null) {
            shared = new OnlineServiceServer();
            System.setProperty("torrerio.online.url", shared.start());
        }
        return shared;
    }

    public synchronized void addKey(String key) {
        keys.add(key);
    }

    /**
     * Adds a place, or moves the one of that name in that city.
     */
    public synchronized void addPlace(String name, String city, double lon, double lat) {
        for (Place known : places) {
            if (known.name.equals(name) && known.city.equals(city)) {
                places.remove(known);
                break;
            }
        }
        Place place = new Place();
        place.name = name;
        place.city = city;
        place.lon = lon;
        place.lat = lat;
        places.add(place);
    }

    @Override
    protected synchronized void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange);
        if (!keys.contains(query.get("key"))) {
            sendJson(exchange, 401, new JSONObject().put("errorMsg", "invalid key"));
        } else if (path.endsWith("/geocoding.json")) {
            geocoding(exchange, query);
        } else if (path.endsWith("/geodecoding.json")) {
            reverse(exchange, query);
        } else if (path.endsWith("/pathanalystresults.json")) {
            route(exchange, query);
        } else {
            sendJson(exchange, 404, error("Not found: " + path));
        }
    }

    private void geocoding(HttpExchange exchange, Map<String, String> query) throws Exception {
        final String address = query.get("address");
        String city = query.get("city");
        int max = Integer.parseInt(query.get("maxResult"));
        int to = Integer.parseInt(query.get("to"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Place place : places) {
            boolean inCity = city == null || city.isEmpty() || "null".equals(city) || place.city.contains(city)
                    || city.contains(place.city);
            if (!inCity || address == null) {
                continue;
            }
            if (address.contains(place.name) || place.name.contains(address)) {
                double score = 100.0 * Math.min(address.length(), place.name.length())
                        / Math.max(address.length(), place.name.length());
                found.add(answer(place, to).put("score", score));
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(b.optDouble("score"), a.optDouble("score"));
            }
        });
        JSONArray result = new JSONArray();
        for (int i = 0; i < found.size() && i < max; i++) {
            result.put(found.get(i));
        }
        sendJson(exchange, 200, result);
    }

    private void reverse(HttpExchange exchange, Map<String, String> query) throws Exception {
        JSONObject location = new JSONObject(query.get("location"));
        double lon = location.getDouble("x");
        double lat = location.getDouble("y");
        Place nearest = null;
        double best = 1000;
        for (Place place : places) {
            double d = distance(lon, lat, place.lon, place.lat);
            if (d <= best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest == null) {
            sendJson(exchange, 404, error("no address near " + lon + "," + lat));
        } else {
            sendJson(exchange, 200, answer(nearest, 4326));
        }
    }

    private void route(HttpExchange exchange, Map<String, String> query) throws Exception {
        JSONObject param = new JSONArray(query.get("pathAnalystParameters")).getJSONObject(0);
        List<double[]> points = new ArrayList<double[]>();
        points.add(xy(param.getJSONObject("startPoint")));
        JSONArray pass = param.optJSONArray("passPoints");
        for (int i = 0; pass != null && i < pass.length(); i++) {
            points.add(xy(pass.getJSONObject(i)));
        }
        points.add(xy(param.getJSONObject("endPoint")));
        int to = param.getInt("to");
        String routeType = param.optString("routeType", "MINLENGTH");
        double speed = "NOHIGHWAY".equals(routeType) ? 30 / 3.6 : "RECOMMEND".equals(routeType) ? 50 / 3.6 : 40 / 3.6;

        JSONArray pathPoints = new JSONArray();
        JSONArray pathInfos = new JSONArray();
        double total = 0;
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            pathPoints.put(point(p[0], p[1], to));
            if (i + 1 < points.size()) {
                double[] q = points.get(i + 1);
                double length = distance(p[0], p[1], q[0], q[1]);
                total += length;
                JSONObject info = new JSONObject();
                info.put("junction", point(p[0], p[1], to));
                info.put("dirToSwerve", i == 0 ? 0 : turn(points.get(i - 1), p, q));
                info.put("length", length);
                info.put("routeName", "Leg " + (i + 1));
                pathInfos.put(info);
            }
        }
        JSONObject result = new JSONObject();
        result.put("pathPoints", param.optBoolean("returnPathPoints", true) ? pathPoints : new JSONArray());
        result.put("pathInfos", param.optBoolean("returnPathInfos", true) ? pathInfos : new JSONArray());
        result.put("pathLength", String.valueOf(total));
        result.put("pathTime", String.valueOf(total / speed));
        sendJson(exchange, 200, new JSONArray().put(result));
    }

    /**
     * 0 straight on, 1 left, 2 right, from the cross product of the legs a-b and b-c.
     */
    private static int turn(double[] a, double[] b, double[] c) {
        double cross = (b[0] - a[0]) * (c[1] - b[1]) - (b[1] - a[1]) * (c[0] - b[0]);
        double norm = Math.hypot(b[0] - a[0], b[1] - a[1]) * Math.hypot(c[0] - b[0], c[1] - b[1]);
        if (norm == 0 || Math.abs(cross / norm) < 0.1) {
            return 0;
        }
        return cross > 0 ? 1 : 2;
    }

    private static double[] xy(JSONObject json) throws Exception {
        return new double[] {json.getDouble("x"), json.getDouble("y")};
    }

    private static JSONObject answer(Place place, int to) throws Exception {
        JSONObject json = new JSONObject();
        json.put("formatedAddress", place.city + place.name);
        json.put("location", point(place.lon, place.lat, to));
        return json;
    }

    private static JSONObject point(double lon, double lat, int to) throws Exception {
        if (to == 3857) {
            double x = Math.toRadians(lon) * EARTH_RADIUS;
            double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS;
            return new JSONObject().put("x", x).put("y", y);
        }
        return new JSONObject().put("x", lon).put("y", lat);
    }

    /**
     * Great-circle distance in metres between two longitude/latitude points.
     */
    private static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}

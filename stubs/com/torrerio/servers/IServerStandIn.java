/*
 * Stand-in for an iServer the app connects to: its REST data service and its distributed
 * analysis service, on 127.0.0.1.
 *
 * Data service (/iserver/services/{service}/rest/data/...): datasources hold datasets that a test
 * or the README's example fills (addDataset, addField, addFeature). It lists a dataset's fields and
 * features as child URIs, gives one field's or feature's JSON, gives the dataset's info (404 for
 * one it does not hold), creates datasets that are POSTed to a datasource's datasets.json, and
 * answers featureResults SQL queries, honouring the asked fields in their order and filters of the
 * forms "SMID NOT IN ('1','2')" and "SMID > n".
 *
 * Distributed analysis (/iserver/services/security/login.json and
 * /iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/{kind}.json): users are
 * registered with addUser; a login gives a JSESSIONID cookie that the job requests must carry.
 * A job on a dataset the server holds finishes at once with a result map service
 * /iserver/services/{kind}-{id}/rest whose one map is "{dataset}_{kind}"; a job on an unknown
 * dataset fails with state.errorMsg.
 */
package com.torrerio.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class IServerStandIn extends LoopbackServer {

    private static class Field {
        String name;
        String type;
    }

    private static class Dataset {
        String name;
        String type;
        String description = "";
        final List<Field> fields = new ArrayList<Field>();
        final List<Map<String, String>> features = new ArrayList<Map<String, String>>();
        final List<String> geometries = new ArrayList<String>();
    }

    private static class Job {
        String dataset;
        String kind;
        String error;
    }

    private final Map<String, Map<String, Dataset>> datasources = new LinkedHashMap<String, Map<String, Dataset>>();
    private final Map<String, String> users = new HashMap<String, String>();
    private final Set<String> sessions = new HashSet<String>();
    private final List<Job> jobs = new ArrayList<Job>();

    public synchronized void addUser(String name, String password) {
        users.put(name, password);
    }

    /**
     * Adds an empty dataset of a type such as "POINT" or "TABULAR".
     */
    public synchronized void addDataset(String datasource, String name, String type) {
        Map<String, Dataset> sets = datasources.get(datasource);
        if (sets == null) {
            sets = new LinkedHashMap<String, Dataset>();
            datasources.put(datasource, sets);
        }
        Dataset dataset = new Dataset();
        dataset.name = name;
        dataset.type = type;
        sets.put(name, dataset);
    }

    /**
     * Adds a field of a type such as "TEXT" or "INT32" to a dataset.
     */
    public synchronized void addField(String datasource, String dataset, String name, String type) {
        Field field = new Field();
        field.name = name;
        field.type = type;
        datasources.get(datasource).get(dataset).fields.add(field);
    }

    /**
     * Adds a feature with the given field values (name, value, name, value...) and geometry JSON
     * (null for none); its SMID is its position from 1.
     */
    public synchronized void addFeature(String datasource, String dataset, String geometryJson, String... values) {
        Dataset set = datasources.get(datasource).get(dataset);
        Map<String, String> feature = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < values.length; i += 2) {
            feature.put(values[i].toUpperCase(), values[i + 1]);
        }
        set.features.add(feature);
        set.geometries.add(geometryJson);
    }

    /**
     * The names of the datasets a datasource holds now.
     */
    public synchronized Set<String> getDatasetNames(String datasource) {
        Map<String, Dataset> sets = datasources.get(datasource);
        return sets == null ? new HashSet<String>() : new HashSet<String>(sets.keySet());
    }

    @Override
    protected synchronized void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Matcher data = Pattern.compile("^/iserver/services/[^/]+/rest/data(/.*)$").matcher(path);
        Matcher job = Pattern.compile("^/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/(\\w+)(?:/(\\d+))?\\.json$").matcher(path);
        Matcher maps = Pattern.compile("^/iserver/services/(\\w+)-(\\d+)/rest/maps\\.json$").matcher(path);
        if (path.equals("/iserver/services/security/login.json")) {
            login(exchange);
        } else if (job.matches()) {
            if (!sessions.contains(cookie(exchange, "JSESSIONID"))) {
                sendJson(exchange, 401, error("unauthorized"));
            } else if (job.group(2) == null) {
                submit(exchange, job.group(1));
            } else {
                jobState(exchange, Integer.parseInt(job.group(2)));
            }
        } else if (maps.matches()) {
            Job done = jobs.get(Integer.parseInt(maps.group(2)) - 1);
            String name = done.dataset + "_" + done.kind;
            JSONObject map = new JSONObject().put("name", name)
                    .put("path", getBaseUrl() + path.substring(0, path.length() - ".json".length()) + "/" + name);
            sendJson(exchange, 200, new JSONArray().put(map));
        } else if (data.matches()) {
            data(exchange, data.group(1).replaceAll("\\.r?json$", ""));
        } else {
            sendJson(exchange, 404, error("Not found: " + path));
        }
    }

    private void login(HttpExchange exchange) throws Exception {
        JSONObject body = new JSONObject(body(exchange));
        String password = users.get(body.optString("username"));
        if (password == null || !password.equals(body.optString("password"))) {
            sendJson(exchange, 401, new JSONObject().put("succeed", false)
                    .put("error", new JSONObject().put("errorMsg", "wrong user name or password")));
            return;
        }
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        sendJson(exchange, 200, new JSONObject().put("succeed", true));
    }

    private void submit(HttpExchange exchange, String kind) throws Exception {
        JSONObject body = new JSONObject(body(exchange));
        Job job = new Job();
        job.kind = kind;
        job.dataset = body.getJSONObject("input").getString("datasetName");
        if (find(job.dataset) == null) {
            job.error = "dataset " + job.dataset + " not found";
        }
        jobs.add(job);
        String location = getBaseUrl() + "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/"
                + kind + "/" + jobs.size();
        sendJson(exchange, 200, new JSONObject().put("succeed", true).put("newResourceLocation", location));
    }

    private void jobState(HttpExchange exchange, int id) throws Exception {
        Job job = jobs.get(id - 1);
        JSONObject state = new JSONObject().put("runState", job.error == null ? "FINISHED" : "FAILED")
                .put("errorMsg", job.error == null ? JSONObject.NULL : job.error);
        Object serviceInfo = JSONObject.NULL;
        if (job.error == null) {
            JSONObject map = new JSONObject().put("serviceType", "RESTMAP")
                    .put("serviceAddress", getBaseUrl() + "/iserver/services/" + job.kind + "-" + id + "/rest");
            serviceInfo = new JSONObject().put("targetServiceInfos", new JSONArray().put(map));
        }
        sendJson(exchange, 200, new JSONObject().put("id", id).put("state", state)
                .put("setting", new JSONObject().put("serviceInfo", serviceInfo)));
    }

    private Dataset find(String name) {
        for (Map<String, Dataset> sets : datasources.values()) {
            if (sets.containsKey(name)) {
                return sets.get(name);
            }
        }
        return null;
    }

    private void data(HttpExchange exchange, String rest) throws Exception {
        String[] seg = rest.split("/");
        String base = getBaseUrl() + exchange.getRequestURI().getPath().replaceAll("\\.r?json$", "");
        if (seg.length == 2 && seg[1].equals("featureResults")) {
            featureResults(exchange);
            return;
        }
        if (seg.length < 4 || !seg[1].equals("datasources") || !seg[3].equals("datasets")) {
            sendJson(exchange, 404, error("Not found: " + rest));
            return;
        }
        Map<String, Dataset> sets = datasources.get(seg[2]);
        if (seg.length == 4) {
            JSONObject body = new JSONObject(body(exchange));
            String name = body.getString("datasetName");
            if (sets == null || sets.containsKey(name)) {
                sendJson(exchange, 400, error("cannot create dataset " + name));
                return;
            }
            addDataset(seg[2], name, body.getString("datasetType"));
            sendJson(exchange, 201, new JSONObject().put("succeed", true).put("newResourceLocation", base + "/" + name));
            return;
        }
        Dataset set = sets == null ? null : sets.get(seg[4]);
        if (set == null) {
            sendJson(exchange, 404, error("Not found: dataset " + seg[4]));
        } else if (seg.length == 5) {
            JSONObject info = new JSONObject().put("name", set.name).put("type", set.type)
                    .put("description", set.description)
                    .put("prjCoordSys", new JSONObject().put("type", "PCS_EARTH_LONGITUDE_LATITUDE"));
            sendJson(exchange, 200, new JSONObject().put("datasetInfo", info));
        } else if (seg.length == 6 && seg[5].equals("fields")) {
            JSONArray names = new JSONArray();
            JSONArray uris = new JSONArray();
            for (Field field : allFields(set)) {
                names.put(field.name);
                uris.put(base + "/" + field.name);
            }
            sendJson(exchange, 200, new JSONObject().put("fieldNames", names).put("childUriList", uris));
        } else if (seg.length == 7 && seg[5].equals("fields")) {
            for (Field field : allFields(set)) {
                if (field.name.equalsIgnoreCase(seg[6])) {
                    JSONObject info = new JSONObject().put("name", field.name).put("type", field.type)
                            .put("caption", field.name).put("defaultValue", "").put("maxLength", 255)
                            .put("isRequired", false).put("isZeroLengthAllowed", true);
                    sendJson(exchange, 200, new JSONObject().put("fieldInfo", info));
                    return;
                }
            }
            sendJson(exchange, 404, error("Not found: field " + seg[6]));
        } else if (seg.length == 6 && seg[5].equals("features")) {
            JSONArray uris = new JSONArray();
            for (int i = 1; i <= set.features.size(); i++) {
                uris.put(base + "/" + i);
            }
            sendJson(exchange, 200, new JSONObject().put("featureCount", set.features.size()).put("childUriList", uris));
        } else if (seg.length == 7 && seg[5].equals("features")) {
            int id = Integer.parseInt(seg[6]);
            if (id < 1 || id > set.features.size()) {
                sendJson(exchange, 404, error("Not found: feature " + id));
            } else {
                List<String> names = new ArrayList<String>();
                for (Field field : allFields(set)) {
                    names.add(field.name);
                }
                sendJson(exchange, 200, feature(set, id, names));
            }
        } else {
            sendJson(exchange, 404, error("Not found: " + rest));
        }
    }

    /**
     * The system fields SmID and SmUserID, then the dataset's own.
     */
    private static List<Field> allFields(Dataset set) {
        List<Field> fields = new ArrayList<Field>();
        Field id = new Field();
        id.name = "SmID";
        id.type = "INT32";
        fields.add(id);
        Field user = new Field();
        user.name = "SmUserID";
        user.type = "INT32";
        fields.add(user);
        fields.addAll(set.fields);
        return fields;
    }

    private static JSONObject feature(Dataset set, int id, List<String> names) throws Exception {
        Map<String, String> values = set.features.get(id - 1);
        JSONArray fieldValues = new JSONArray();
        for (String name : names) {
            String key = name.toUpperCase();
            fieldValues.put(key.equals("SMID") ? String.valueOf(id)
                    : values.containsKey(key) ? values.get(key) : key.equals("SMUSERID") ? "0" : "");
        }
        String geometry = set.geometries.get(id - 1);
        return new JSONObject().put("ID", id).put("fieldNames", new JSONArray(names))
                .put("fieldValues", fieldValues)
                .put("geometry", geometry == null ? JSONObject.NULL : new JSONObject(geometry));
    }

    /**
     * An SQL query: {"datasetNames":["D:S"],"queryParameter":{"attributeFilter":..,"fields":[..]}}.
     * The fields list may hold bare names, as the library sends it.
     */
    private void featureResults(HttpExchange exchange) throws Exception {
        String body = body(exchange);
        Matcher fieldsMatcher = Pattern.compile("\"fields\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(body);
        List<String> names = new ArrayList<String>();
        if (fieldsMatcher.find()) {
            for (String name : fieldsMatcher.group(1).split(",")) {
                name = name.trim().replace("\"", "");
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
        }
        JSONObject request = new JSONObject(fieldsMatcher.replaceFirst("\"fields\":null"));
        String[] dsName = request.getJSONArray("datasetNames").getString(0).split(":");
        Map<String, Dataset> sets = datasources.get(dsName[0]);
        Dataset set = sets == null ? null : sets.get(dsName[1]);
        if (set == null) {
            sendJson(exchange, 404, error("Not found: dataset " + dsName[0] + ":" + dsName[1]));
            return;
        }
        if (names.isEmpty()) {
            for (Field field : allFields(set)) {
                names.add(field.name);
            }
        }
        String filter = request.getJSONObject("queryParameter").optString("attributeFilter", "");
        Matcher notIn = Pattern.compile("(?i)SMID\\s+NOT\\s+IN\\s*\\(([^)]*)\\)").matcher(filter);
        Matcher greater = Pattern.compile("(?i)SMID\\s*>\\s*(-?\\d+)").matcher(filter);
        Set<Integer> excluded = new HashSet<Integer>();
        int above = Integer.MIN_VALUE;
        if (notIn.find()) {
            for (String id : notIn.group(1).split(",")) {
                excluded.add(Integer.parseInt(id.trim().replace("'", "")));
            }
        } else if (greater.find()) {
            above = Integer.parseInt(greater.group(1));
        }
        JSONArray features = new JSONArray();
        for (int id = 1; id <= set.features.size(); id++) {
            if (!excluded.contains(id) && id > above) {
                features.put(feature(set, id, names));
            }
        }
        sendJson(exchange, 200, new JSONObject().put("featureCount", features.length()).put("features", features));
    }
}

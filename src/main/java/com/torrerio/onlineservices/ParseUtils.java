/*
 * ParseUtils turns the geocoding service's JSON replies into GeocodingData. A forward reply is an
 * array of candidates, a reverse reply one object; each has "formatedAddress", "location" {x, y}
 * and, for candidates, "score".
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtils {

    private ParseUtils() {
    }

    /**
     * Parses a forward geocoding reply, e.g. [{"formatedAddress":"a","location":{"x":1,"y":2},
     * "score":90}], into one GeocodingData per candidate, in the reply's order.
     */
    public static List<GeocodingData> AnalyticForwardGeocoding(String response) throws JSONException {
        JSONArray array = new JSONArray(response);
        List<GeocodingData> result = new ArrayList<GeocodingData>();
        for (int i = 0; i < array.length(); i++) {
            result.add(parse(array.getJSONObject(i)));
        }
        return result;
    }

    /**
     * Parses a reverse geocoding reply, one object, into a GeocodingData.
     */
    public static GeocodingData AnalyticalReverseGeocoding(String response) throws JSONException {
        return parse(new JSONObject(response));
    }

    private static GeocodingData parse(JSONObject json) throws JSONException {
        GeocodingData data = new GeocodingData();
        data.setAddress(json.optString("formatedAddress", ""));
        JSONObject location = json.optJSONObject("location");
        if (location != null) {
            data.setLocation(new Point2D(location.getDouble("x"), location.getDouble("y")));
        }
        data.setScore(json.optDouble("score", 0));
        return data;
    }
}

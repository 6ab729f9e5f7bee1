/*
 * GeocodingParameter holds what a forward geocoding request asks for: the place name (landmark),
 * the city to search in, how many candidates at most, and the coordinate system of the answer.
 */
package com.torrerio.onlineservices;

public class GeocodingParameter {
    private String landmark = null;
    private String city = null;
    private int maxResult = 10;
    private CoordinateType coordinateType = CoordinateType.WGS84;

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getMaxResult() {
        return maxResult;
    }

    public void setMaxResult(int maxResult) {
        this.maxResult = maxResult;
    }

    public CoordinateType getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(CoordinateType coordinateType) {
        this.coordinateType = coordinateType;
    }
}

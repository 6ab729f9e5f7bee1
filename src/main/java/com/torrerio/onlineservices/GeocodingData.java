/*
 * GeocodingData is one geocoding answer: the formatted address, the point it lies at and, for a
 * forward search, the match score the service gave it. ParseUtils fills it in.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;

public class GeocodingData {
    private String address = "";
    private Point2D location = null;
    private double score = 0;

    protected void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    protected void setLocation(Point2D location) {
        this.location = location;
    }

    public Point2D getLocation() {
        return location;
    }

    protected void setScore(double score) {
        this.score = score;
    }

    public double getScore() {
        return score;
    }
}

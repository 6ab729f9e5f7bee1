/*
 * GPXBean is one GPX track point: latitude and longitude in degrees, elevation in metres and the
 * time text as the file holds it.
 */
package com.torrerio.data;

public class GPXBean {
    private double lat;
    private double lon;
    private float ele;
    private String time = "";

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public float getEle() {
        return ele;
    }

    public void setEle(float ele) {
        this.ele = ele;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

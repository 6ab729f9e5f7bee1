/*
 * PathInfo is one step of an online route: the junction where it starts, the turn to take there,
 * the length of the step and the name of the road.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;

public class PathInfo {
    private Point2D corressLocation = null;
    private int nextDirection = 0;
    private double length = 0;
    private String roadName = "";

    protected void setCorressLocation(Point2D location) {
        this.corressLocation = location;
    }

    public Point2D getCorressLocation() {
        return corressLocation;
    }

    protected void setNextDirection(int direction) {
        this.nextDirection = direction;
    }

    /**
     * The service's turn code ("dirToSwerve") at the junction.
     */
    public int getNextDirection() {
        return nextDirection;
    }

    protected void setLength(double length) {
        this.length = length;
    }

    public double getLength() {
        return length;
    }

    protected void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getRoadName() {
        return roadName;
    }
}

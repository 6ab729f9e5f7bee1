/*
 * NavigationOnlineParameter holds an online route request: start and end points, optional pass
 * points, the route type, the coordinate system of the answer and whether the answer carries the
 * turn-by-turn infos and the route's points.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

public class NavigationOnlineParameter {
    /**
     * Start and end stay null until set; no getter or setter checks for null.
     */
    private Point2D startPoint = null;
    private Point2D endPoint = null;
    /**
     * Null until setPassPoints is called.
     */
    private Point2Ds passPoints = null;
    /**
     * Defaults to the shortest route.
     */
    private RouteType routeType = RouteType.MIN_LENGTH;
    /**
     * Answers come in WGS84 degrees unless another CoordinateType is set.
     */
    private CoordinateType coordinateType = CoordinateType.WGS84;
    /**
     * Both return flags default to true, so unless they are turned off the answer carries turn
     * infos and route points.
     */
    private boolean returnPathInfos = true;
    private boolean returnPathPoints = true;

    public Point2D getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Point2D startPoint) {
        this.startPoint = startPoint;
    }

    public Point2D getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Point2D endPoint) {
        this.endPoint = endPoint;
    }

    public Point2Ds getPassPoints() {
        return passPoints;
    }

    /**
     * The given Point2Ds reference is stored as is; passing null goes back to no pass points.
     */
    public void setPassPoints(Point2Ds passPoints) {
        this.passPoints = passPoints;
    }

    public RouteType getRouteType() {
        return routeType;
    }

    /**
     * A null argument is stored and returned by getRouteType as null.
     */
    public void setRouteType(RouteType routeType) {
        this.routeType = routeType;
    }

    public CoordinateType getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(CoordinateType coordinateType) {
        this.coordinateType = coordinateType;
    }

    /**
     * Uses a get prefix rather than is, though it returns a boolean.
     */
    public boolean getReturnPathInfos() {
        return returnPathInfos;
    }

    public void setReturnPathInfos(boolean returnPathInfos) {
        this.returnPathInfos = returnPathInfos;
    }

    public boolean getReturnPathPoints() {
        return returnPathPoints;
    }

    /**
     * false asks for an answer without the route's points.
     */
    public void setReturnPathPoints(boolean returnPathPoints) {
        this.returnPathPoints = returnPathPoints;
    }
}

/*
 * Holds one upcoming maneuver for AR navigation: the turn direction code, the crossing's route
 * index, the road name and the crossing's 2D position, all read and written through plain getters
 * and setters.
 */
package com.torrerio.armapping;

import com.torrerio.data.Point2D;

public class ARNaviInfo {
    /**
     * 下一个转向点拐弯的方向
     */
    private int nextDirection;

    /**
     * 路口索引
     */
    private int crossRouteIndex;

    /**
     * 道路名
     */
    private String roadName;
    /**
     * 路口方向位置
     */
    private Point2D crossPosition;

    public int getNextDirection() {
        return nextDirection;
    }

    public void setNextDirection(int nextDirection) {
        this.nextDirection = nextDirection;
    }

    public int getCrossRouteIndex() {
        return crossRouteIndex;
    }

    public void setCrossRouteIndex(int crossRouteIndex) {
        this.crossRouteIndex = crossRouteIndex;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public Point2D getCrossPosition() {
        return crossPosition;
    }

    public void setCrossPosition(Point2D crossPosition) {
        this.crossPosition = crossPosition;
    }

    public ARNaviInfo() {
    }

    /**
     * The crossing position is rebuilt as a new Point2D, so the copy and the source do not share
     * that object; the road name string is shared.
     */
    public ARNaviInfo(ARNaviInfo naviInfo) {
        this.nextDirection = naviInfo.getNextDirection();
        this.crossRouteIndex = naviInfo.getCrossRouteIndex();
        this.roadName = naviInfo.getRoadName();
        this.crossPosition = new Point2D(naviInfo.crossPosition);
    }
}

/*
 * One step of a navigation route, filled in by the engine: the road's name, its length and time,
 * the turn at its end, and the point where it ends. The speed is set by the navigation.
 */
package com.torrerio.navi;

import com.torrerio.data.Point2D;

public class NaviStep {
    private String mName = "";
    private double mLength;
    private double mTime;
    private int mTurnType;
    private double mX;
    private double mY;
    private double mSpeed;

    /** 道路名称 */
    public String getName() {
        return mName;
    }

    /** 长度，米 */
    public double getLength() {
        return mLength;
    }

    /** 耗时 */
    public double getTime() {
        return mTime;
    }

    /** 转向类型 */
    public int getTurnType() {
        return mTurnType;
    }

    /** 终点 */
    public Point2D getPoint() {
        return new Point2D(mX, mY);
    }

    public double getSpeed() {
        return mSpeed;
    }

    public void setSpeed(double speed) {
        mSpeed = speed;
    }
}

/*
 * A navigation route as its steps; its length and time are the sums over the steps.
 */
package com.torrerio.navi;

import java.util.ArrayList;

public class NaviPath {
    private final ArrayList<NaviStep> mSteps;

    public NaviPath(ArrayList<NaviStep> steps) {
        mSteps = steps == null ? new ArrayList<NaviStep>() : steps;
    }

    public ArrayList<NaviStep> getStep() {
        return mSteps;
    }

    /** 路径总长度，米 */
    public double getLength() {
        double length = 0;
        for (NaviStep step : mSteps) {
            length += step.getLength();
        }
        return length;
    }

    /** 路径总耗时 */
    public double getTime() {
        double time = 0;
        for (NaviStep step : mSteps) {
            time += step.getTime();
        }
        return time;
    }
}

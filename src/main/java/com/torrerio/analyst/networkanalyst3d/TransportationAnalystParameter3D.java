/*
 * The settings of a 3D path analysis: the stops, as node IDs or as points, the weight and the turn
 * weight to use. Kept in Java and written into a native parameter object each time its handle is
 * taken.
 */
package com.torrerio.analyst.networkanalyst3d;

import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Point3Ds;

public class TransportationAnalystParameter3D extends InternalHandleDisposable {
    private int[] nodes;
    private Point3Ds points;
    private String weightName = "";
    private String turnWeightField = "";

    public TransportationAnalystParameter3D() {
        setHandle(TransportationAnalystParameter3DNative.jni_New(), true);
    }

    public int[] getNodes() {
        return nodes;
    }

    /** Stops as node IDs; non-empty IDs replace any points. */
    public void setNodes(int[] value) {
        nodes = value == null ? null : value.clone();
        if (nodes != null && nodes.length > 0) {
            points = null;
        }
    }

    public Point3Ds getPoints() {
        return points;
    }

    /** Stops as points; non-empty points replace any node IDs. */
    public void setPoints(Point3Ds value) {
        points = value;
        if (points != null && points.getCount() > 0) {
            nodes = null;
        }
    }

    public String getWeightName() {
        return weightName;
    }

    public void setWeightName(String value) {
        weightName = value;
    }

    public String getTurnWeightField() {
        return turnWeightField;
    }

    public void setTurnWeightField(String value) {
        turnWeightField = value;
    }

    /** Writes the settings into the native object before handing out its handle. */
    @Override
    public long getHandle() {
        long handle = super.getHandle();
        if (handle != 0) {
            if (nodes != null && nodes.length > 0) {
                TransportationAnalystParameter3DNative.jni_SetNodes(handle, nodes);
            }
            if (points != null && points.getCount() > 0) {
                int count = points.getCount();
                double[] x = new double[count];
                double[] y = new double[count];
                double[] z = new double[count];
                for (int i = 0; i < count; i++) {
                    x[i] = points.getItem(i).getX();
                    y[i] = points.getItem(i).getY();
                    z[i] = points.getItem(i).getZ();
                }
                TransportationAnalystParameter3DNative.jni_SetPoints(handle, x, y, z);
            }
            TransportationAnalystParameter3DNative.jni_SetWeightName(handle, weightName);
            TransportationAnalystParameter3DNative.jni_SetTurnWeightField(handle, turnWeightField);
        }
        return handle;
    }

    @Override
    public void dispose() {
        if (super.getHandle() != 0 && getIsDisposable()) {
            TransportationAnalystParameter3DNative.jni_Delete(super.getHandle());
            clearHandle();
        }
    }
}

/*
 * Told of the running result of a length, area or angle measurement on the map.
 */
package com.torrerio.mapping;

import com.torrerio.data.Point;

public interface MeasureListener {

    void lengthMeasured(double result, Point point);

    void areaMeasured(double result, Point point);

    void angleMeasured(double result, Point point);
}

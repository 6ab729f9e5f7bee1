/*
 * Checks the helper's coordinate conversions: longitude and latitude to spherical Web Mercator
 * with radius 6378137 m and back, and local AR coordinates to Mercator around a fixed origin and
 * heading, including height.
 */
package com.torrerio.interfaces.ar;

import static org.junit.Assert.assertEquals;

import com.torrerio.data.Point2D;

import org.junit.Test;

/** AR <-> Mercator after fixing the position, and GPS <-> Web Mercator (CoordSysTranslator). */
public class ARTranslateHelperTest {

    @Test
    public void gpsToMercatorAndBack() {
        ARTranslateHelper helper = new ARTranslateHelper();
        // 116°E is 2.0246 rad, so x is about 6378137 × 2.0246, roughly 12.91 million metres; y
        // uses ln(tan(π/4 + φ/2)).
        Point2D mercator = helper.GPSToMercator(new Point2D(116.0, 40.0));
        double r = 6378137.0;
        assertEquals(r * Math.toRadians(116.0), mercator.getX(), 1e-3);
        assertEquals(r * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(40.0) / 2)), mercator.getY(), 1e-3);
        Point2D gps = helper.MercatorToGPS(mercator);
        assertEquals(116.0, gps.getX(), 1e-9);
        assertEquals(40.0, gps.getY(), 1e-9);
    }

    @Test
    public void arToMercatorAroundTheFixedPosition() {
        ARTranslateHelper helper = new ARTranslateHelper();
        // With the origin at Mercator (1000, 2000), height 10 and heading 0, AR x 1 lowers
        // Mercator x by 1 and AR z -2 lowers Mercator y by 2.
        helper.fixedPosition(1000, 2000, 10, 0, 0, 0, 0, null);
        Point2D mercator = helper.transformARToMercator(new float[]{1, 0, -2});
        assertEquals(999, mercator.getX(), 1e-6);
        assertEquals(1998, mercator.getY(), 1e-6);
        float[] ar = helper.transformMercatorToAR(mercator);
        assertEquals(1, ar[0], 1e-6);
        // A Point2D holds no height, so the AR y comes back as 10 rather than the 0 put in.
        assertEquals(10, ar[1], 1e-6);
        assertEquals(-2, ar[2], 1e-6);
        // An AR height of 1 becomes 11, which is the fixed height 10 plus the AR value.
        assertEquals(11, helper.heightARToMercator(1), 1e-6);

        // A quarter turn: AR forward (-z) then points to Mercator east.
        helper.fixedPosition(1000, 2000, 10, 90, 0, 0, 0, null);
        mercator = helper.transformARToMercator(new float[]{0, 0, -2});
        assertEquals(1002, mercator.getX(), 1e-6);
        assertEquals(2000, mercator.getY(), 1e-6);
    }
}

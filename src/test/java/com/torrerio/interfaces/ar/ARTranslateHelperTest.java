package com.torrerio.interfaces.ar;

import static org.junit.Assert.assertEquals;

import com.torrerio.data.Point2D;

import org.junit.Test;

/** J35: GPS <-> Web Mercator as ARTranslateHelper converts them (CoordSysTranslator, proj4j). */
public class ARTranslateHelperTest {

    @Test
    public void gpsToMercatorAndBack() {
        ARTranslateHelper helper = new ARTranslateHelper();
        Point2D mercator = helper.GPSToMercator(new Point2D(116.0, 40.0));
        double r = 6378137.0;
        assertEquals(r * Math.toRadians(116.0), mercator.getX(), 1e-3);
        assertEquals(r * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(40.0) / 2)), mercator.getY(), 1e-3);
        Point2D gps = helper.MercatorToGPS(mercator);
        assertEquals(116.0, gps.getX(), 1e-9);
        assertEquals(40.0, gps.getY(), 1e-9);
    }
}

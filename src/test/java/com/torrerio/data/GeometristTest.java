/*
 * Checks Geometrist's plane and earth operations on small shapes whose answers can be worked out
 * by hand. Segment intersection and perpendicular feet are tested with and without extending the
 * segments. Lines are resampled at a step, split by a crossing line within a tolerance, and tested
 * against a square region. Geodesic length is measured in degrees, in sphere Mercator metres and
 * in a non-earth coordinate system.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The plane and earth operations the AR navigation, dynamic layers and scale bar rest on. */
public class GeometristTest {

    /**
     * A short factory that keeps the point-heavy asserts readable.
     */
    private static Point2D p(double x, double y) {
        return new Point2D(x, y);
    }

    @Test
    public void segmentsMeetOnlyWithinThemUnlessExtended() {
        // The diagonals (0,0)-(2,2) and (0,2)-(2,0) cross at (1,1), which lies inside both
        // segments.
        assertEquals(p(1, 1), Geometrist.intersectLine(p(0, 0), p(2, 2), p(0, 2), p(2, 0), false));
        // (0,0)-(1,1) stops short of the line x + y = 4, which it would meet at (2,2). Without
        // extension the answer is null; with extension it is (2,2).
        assertNull(Geometrist.intersectLine(p(0, 0), p(1, 1), p(0, 4), p(4, 0), false));
        assertEquals(p(2, 2), Geometrist.intersectLine(p(0, 0), p(1, 1), p(0, 4), p(4, 0), true));
        // y = 0 and y = 1 are parallel, so even extended they never meet.
        assertNull(Geometrist.intersectLine(p(0, 0), p(1, 0), p(0, 1), p(1, 1), true));

        // Dropping (3,5) onto the x-axis through (0,0) and (2,0) gives (3,0). That is past the
        // segment's end, so it counts as on the line only when the segment is extended; the end
        // point (2,0) itself counts as on the segment.
        Point2D foot = Geometrist.computePerpendicularPosition(p(3, 5), p(0, 0), p(2, 0));
        assertEquals(p(3, 0), foot);
        assertFalse(Geometrist.isPointOnLine(foot, p(0, 0), p(2, 0), false));
        assertTrue(Geometrist.isPointOnLine(foot, p(0, 0), p(2, 0), true));
        assertTrue(Geometrist.isPointOnLine(p(2, 0), p(0, 0), p(2, 0), false));
    }

    @Test
    public void linesAreResampledSplitAndTested() {
        GeoLine path = new GeoLine(new Point2Ds(new Point2D[]{p(0, 0), p(2.5, 0), p(2.5, 1)}));
        // With step 1, the first leg from (0,0) to (2.5,0) fills indexes 0 to 3, its bend at index
        // 3. The second leg, of length 1, adds only (2.5,1), for 5 points in all.
        Point2Ds resampled = ((GeoLine) Geometrist.resample(path, ResampleType.RTBEND, 1)).getPart(0);
        // 2.5 becomes three pieces and the bend at (2.5, 0) stays a vertex.
        assertEquals(5, resampled.getCount());
        assertEquals(p(2.5, 0), resampled.getItem(3));

        GeoLine road = new GeoLine(new Point2Ds(new Point2D[]{p(0, 0), p(10, 0)}));
        // The cutter comes down from (4,3) to (4,0.5), stopping 0.5 short of the road. With
        // tolerance 1 it still splits the road at x = 4, into pieces 4 and 6 long.
        GeoLine[] pieces = Geometrist.splitLine(road, new GeoLine(new Point2Ds(new Point2D[]{p(4, 3), p(4, 0.5)})), 1);
        assertEquals(2, pieces.length);
        assertEquals(4, pieces[0].getLength(), 1e-9);
        assertEquals(6, pieces[1].getLength(), 1e-9);
        // Ending at (4,2) leaves a gap of 2, beyond tolerance 1, so there is no split and the
        // result is null.
        assertNull(Geometrist.splitLine(road, new GeoLine(new Point2Ds(new Point2D[]{p(4, 3), p(4, 2)})), 1));

        GeoRegion square = new GeoRegion(new Point2Ds(new Point2D[]{p(0, 0), p(0, 4), p(4, 4), p(4, 0)}));
        // The line from (3,3) to (9,9) starts inside the 4 by 4 square and leaves it at (4,4), so
        // it intersects the square but is not contained by it.
        assertTrue(Geometrist.hasIntersection(square, new GeoLine(new Point2Ds(new Point2D[]{p(3, 3), p(9, 9)}))));
        assertFalse(Geometrist.canContain(square, new GeoLine(new Point2Ds(new Point2D[]{p(3, 3), p(9, 9)}))));
        // (5,0) lies on the road between (0,0) and (10,0), so the road contains it.
        assertTrue(Geometrist.canContain(road, new GeoPoint(5, 0)));
    }

    @Test
    public void geodesicLengthIsMetresOnTheEarth() {
        GeoLine degree = new GeoLine(new Point2Ds(new Point2D[]{p(0, 0), p(1, 0)}));
        double metres = Geometrist.computeGeodesicLength(degree, new PrjCoordSys(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE));
        // One degree of longitude along the equator: 2π × 6378137 / 360 ≈ 111319.4908 m, using the
        // WGS84 equatorial radius.
        assertEquals(111319.4908, metres, 1e-3);
        // The same line in Web Mercator metres measures the same on the earth.
        Point2Ds mercator = degree.getPart(0);
        // Converts the degree coordinates to sphere Mercator metres in the same Point2Ds, which
        // the next line then measures.
        CoordSysTranslator.convert(mercator, new PrjCoordSys(), new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR),
                new CoordSysTransParameter(), CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);
        assertEquals(metres, Geometrist.computeGeodesicLength(new GeoLine(mercator),
                new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR)), 1e-6);
        // A non-earth coordinate system has no earth to measure on, and the length comes back as
        // 0.
        assertEquals(0, Geometrist.computeGeodesicLength(degree, new PrjCoordSys(PrjCoordSysType.PCS_NON_EARTH)), 0);
    }
}

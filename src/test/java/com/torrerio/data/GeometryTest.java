/*
 * Exercises the plain value and geometry classes without any datasource: rectangle set operations,
 * enum parsing, bounds, lengths and areas of lines, regions and circles, JSON round trips, the
 * handle registry and colour values in style JSON. Each test builds its own objects, so no state
 * passes between tests. The points helper turns a flat list of coordinates into the point
 * collection that the line and region constructors take.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The value, geometry and enum rules the jobs rest on. */
public class GeometryTest {

    /**
     * Reads the values in x, y pairs, so points(0, 0, 3, 4) gives (0,0) and (3,4); an odd count
     * throws ArrayIndexOutOfBoundsException on the last x.
     */
    private static Point2Ds points(double... xy) {
        Point2Ds p = new Point2Ds();
        for (int i = 0; i < xy.length; i += 2) {
            p.add(new Point2D(xy[i], xy[i + 1]));
        }
        return p;
    }

    @Test
    public void rectangleIntersectionUnionAndEmpty() {
        Rectangle2D a = new Rectangle2D(0, 0, 10, 10);
        // The corners are given in the opposite order, yet they still yield the rectangle 5..15 by
        // 5..15 that the expected overlap below relies on.
        Rectangle2D b = new Rectangle2D(new Point2D(15, 5), new Point2D(5, 15));
        assertTrue(a.hasIntersection(b));
        Rectangle2D overlap = a.clone();
        assertTrue(overlap.intersect(b));
        // The constructor takes left, bottom, right, top, and 0..10 overlaps 5..15 in 5..10 on
        // both axes.
        assertEquals(new Rectangle2D(5, 5, 10, 10), overlap);
        assertFalse(a.hasIntersection(new Rectangle2D(11, 11, 12, 12)));
        // Rectangles that only share the corner (10,10) count as intersecting, while a gap of one
        // unit does not.
        assertTrue(a.hasIntersection(new Rectangle2D(10, 10, 12, 12)));

        Rectangle2D empty = Rectangle2D.getEMPTY();
        assertTrue(empty.isEmpty());
        assertFalse(empty.hasIntersection(a));
        assertFalse(empty.contains(new Point2D(0, 0)));
        // A union with the empty rectangle yields exactly the other operand.
        empty.union(a);
        assertEquals(a, empty);
        Rectangle2D c = a.clone();
        // With disjoint rectangles, intersect leaves the receiver empty rather than keeping its
        // old extent.
        c.intersect(new Rectangle2D(20, 20, 30, 30));
        assertTrue(c.isEmpty());

        Rectangle2D r = new Rectangle2D();
        assertTrue(r.fromJson(a.toJson()));
        assertEquals(a, r);
    }

    @Test
    public void enumParseByValueNameAndEngineValue() {
        // Enum.parse finds a constant both by its numeric value and by its name in lower case.
        assertSame(DatasetType.POINT3D, Enum.parse(DatasetType.class, DatasetType.POINT3D.value()));
        assertSame(TextAlignment.TOPCENTER, Enum.parse(TextAlignment.class, "topcenter"));
        assertEquals("BOTTOMRIGHT", TextAlignment.BOTTOMRIGHT.name());
        // The engine value and its parse are inverses for the same constant.
        assertSame(CursorType.STATIC, Enum.internalParseUGCValue(CursorType.class, Enum.internalGetUGCValue(CursorType.STATIC)));
        assertEquals(12, Enum.getEnums(TextAlignment.class).length);
        try {
            // An unknown value must throw IllegalArgumentException; if parse returns instead, the
            // assertTrue(false) after it fails the test.
            Enum.parse(ARElementType.class, 99);
            assertTrue("parse accepted an unknown value", false);
        } catch (IllegalArgumentException expected) {
            // as ARMapManager's callers expect
        }
    }

    @Test
    public void boundsLengthAreaAndConversions() {
        GeoLine line = new GeoLine(points(0, 0, 3, 4));
        line.addPart(points(-1, 2, -1, 7));
        // The bounds cover both parts, with x from -1 to 3 and y from 0 to 7.
        assertEquals(new Rectangle2D(-1, 0, 3, 7), line.getBounds());
        // Each part is 5 long: the first is the 3-4-5 triangle's hypotenuse and the second runs
        // from y 2 to y 7.
        assertEquals(10, line.getLength(), 1e-9);
        // 2.5 is half of the first part's length, so the result is the midpoint of (0,0) and
        // (3,4).
        assertEquals(new Point2D(1.5, 2), line.findPointOnLineByDistance(2.5));

        GeoRegion region = new GeoRegion(points(0, 0, 4, 0, 4, 3, 0, 3));
        // The four points are not closed, yet the perimeter 14 = 4 + 3 + 4 + 3 includes the
        // closing edge back to (0,0).
        assertEquals(12, region.getArea(), 1e-9);
        assertEquals(14, region.getPerimeter(), 1e-9);
        assertTrue(region.contains(new Point2D(1, 1)));
        assertFalse(region.contains(new Point2D(5, 1)));

        GeoCircle circle = new GeoCircle(new Point2D(1, 1), 5);
        // A count of 72 gives 72 vertices, and each must lie 5 from the centre (1,1); vertex 17 is
        // the sample checked.
        GeoRegion ring = circle.convertToRegion(72);
        assertEquals(72, ring.getPart(0).getCount());
        Point2D v = ring.getPart(0).getItem(17);
        assertEquals(5, Math.hypot(v.getX() - 1, v.getY() - 1), 1e-9);
        // The bounds are the centre plus or minus the radius: 1 - 5 = -4 and 1 + 5 = 6.
        assertEquals(new Rectangle2D(-4, -4, 6, 6), circle.getBounds());

        GeoLine3D line3 = new GeoLine3D();
        Point3Ds p3 = new Point3Ds();
        p3.add(new Point3D(0, 0, 0));
        p3.add(new Point3D(1, 2, 2));
        line3.addPart(p3);
        // The length counts z: sqrt(1 + 4 + 4) = 3.
        assertEquals(3, line3.getLength(), 1e-9);
        // The bounds are planar and drop z.
        assertEquals(new Rectangle2D(0, 0, 1, 2), line3.getBounds());
        // A line with no parts has empty bounds.
        assertTrue(new GeoLine().getBounds().isEmpty());
    }

    @Test
    public void jsonRoundTripAndHandles() {
        GeoRegion region = new GeoRegion(points(0, 0, 4, 0, 4, 3));
        region.setID(7);
        // createFromJson picks the subclass from the JSON, so the cast holds, and the ID survives.
        GeoRegion back = (GeoRegion) Geometry.createFromJson(region.toJson());
        assertEquals(7, back.getID());
        assertEquals(region.getPart(0), back.getPart(0));
        // An unknown type name yields null, not an exception.
        assertNull(Geometry.createFromJson("{\"type\":\"NOPE\"}"));

        GeoPoint3D p = new GeoPoint3D(1, 0.5, -2);
        p.setRotationY(30);
        GeoPoint3D p2 = (GeoPoint3D) Geometry.createFromJson(p.toJson());
        // Z and the Y rotation survive with delta 0.
        assertEquals(-2, p2.getZ(), 0);
        assertEquals(30, p2.getRotationY(), 0);

        // A live geometry has a nonzero handle, and internalCreateInstance maps that handle back
        // to the same object.
        long handle = InternalHandle.getHandle(region);
        assertTrue(handle != 0);
        assertSame(region, Geometry.internalCreateInstance(handle));
        // After dispose, the handle reads 0 and the old number no longer resolves.
        region.dispose();
        assertEquals(0, InternalHandle.getHandle(region));
        assertNull(Geometry.internalCreateInstance(handle));
    }

    @Test
    public void styleJsonReadsPackedAlpha() {
        GeoStyle style = new GeoStyle();
        // The third component is (128 << 9) + 3 = 65539, from which the parser must give blue 3
        // and alpha 128.
        assertTrue(style.fromJson("{\"LineColor\":\"RGB(1,2," + ((128 << 9) + 3) + ")\",\"LineWidth\":0.5}"));
        assertEquals(3, style.getLineColor().getB());
        assertEquals(128, style.getLineColor().getA());
        assertEquals(0.5, style.getLineWidth(), 0);
        GeoStyle copy = new GeoStyle();
        copy.fromJson(style.toJson());
        assertEquals(style.getLineColor().getR(), copy.getLineColor().getR());
    }

    @Test
    public void semiTransparentStyleKeepsItsAlphaThroughJson() {
        GeoStyle style = new GeoStyle();
        // The four-argument Color sets alpha 128 explicitly, and that alpha must survive toJson
        // and fromJson.
        style.setLineColor(new Color(1, 2, 3, 128));
        GeoStyle copy = new GeoStyle();
        assertTrue(copy.fromJson(style.toJson()));
        assertEquals(128, copy.getLineColor().getA());
        // Styles that differ only in alpha differ.
        copy.setLineColor(new Color(1, 2, 3));
        assertFalse(style.equals(copy));
    }
}

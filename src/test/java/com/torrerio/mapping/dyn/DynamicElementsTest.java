/*
 * Tests of the dynamic overlay layer. AlphaAnimator and TranslateAnimator are advanced by moving
 * mStartTime back instead of waiting, so each doAnimation call sees a chosen elapsed time. Drawing
 * paints elements into real bitmaps in native graphics mode with shadowed map natives. StorageData
 * answers rectangle queries with an optional scale. PolymerAdapter walks a list of elements, and
 * GeoCalculator does pixel hit tests.
 */
package com.torrerio.mapping.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.ShadowMapControlNative;
import com.torrerio.mapping.ShadowMapNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Dynamic overlay elements: fade animation, the element store's rectangle query, taps. */
@RunWith(RobolectricTestRunner.class)
public class DynamicElementsTest {

    @Test
    public void alphaAnimatorIsHalfwayAfterHalfTheDuration() {
        DynamicPoint point = new DynamicPoint();
        // Fades alpha from 0 to 255 over 1000 ms.
        AlphaAnimator animator = new AlphaAnimator(0, 255, 1000);
        animator.attachDynamicElement(point);
        animator.startAnimation();
        // Starting sets the alpha to the start value at once.
        assertEquals(0, point.getStyle().getAlpha());
        // Moving the start 500 ms back makes half the duration appear elapsed.
        animator.mStartTime -= 500;
        assertTrue(animator.doAnimation());
        // Halfway, 255 × 0.5 is 127.5; a tolerance of 3 absorbs rounding and clock drift.
        assertEquals(127, point.getStyle().getAlpha(), 3);
        // Another 1000 ms puts the elapsed time at 1500 ms, past the duration, so the alpha is
        // clamped to its target.
        animator.mStartTime -= 1000;
        animator.doAnimation();
        assertEquals(255, point.getStyle().getAlpha());
        // The next call finds the target reached and ends the animation.
        assertFalse(animator.doAnimation());
        assertFalse(animator.isAnimating());
    }

    @Test
    public void translateAnimatorEndsOnTheTarget() {
        // The view's element update is a no-op, so animating does not need a map.
        DynamicView view = new DynamicView(RuntimeEnvironment.getApplication()) {
            @Override
            void updateElement(DynamicElement element) {
            }
        };
        // A point moved to the origin travels there.
        DynamicPoint point = pointAt(4, 2);
        point.attachDynamicView(view);
        // Moves to (0, 0) over 1000 ms.
        TranslateAnimator toOrigin = new TranslateAnimator(new Point2D(0, 0), 1000);
        toOrigin.attachDynamicElement(point);
        toOrigin.startAnimation();
        toOrigin.mStartTime -= 500;
        assertTrue(toOrigin.doAnimation());
        // Halfway, x goes from 4 to 4 + (0 − 4) × 0.5 = 2.
        assertEquals(2, point.getGeoPoints().getItem(0).getX(), 1e-9);
        // A line whose first frame comes after the duration is still centred on the target.
        DynamicLine line = new DynamicLine();
        line.addPoint(new Point2D(0, 0));
        line.addPoint(new Point2D(2, 2));
        line.attachDynamicView(view);
        // The line's bounds centre is (1, 1) and the target is (11, 21).
        TranslateAnimator move = new TranslateAnimator(new Point2D(11, 21), 1000);
        move.attachDynamicElement(line);
        move.startAnimation();
        // 2000 ms is past the 1000 ms duration, so the first frame jumps straight to the end.
        move.mStartTime -= 2000;
        move.doAnimation();
        assertEquals(11, line.getBounds().getCenter().getX(), 1e-9);
        assertEquals(21, line.getBounds().getCenter().getY(), 1e-9);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {ShadowMapControlNative.class, ShadowMapNative.class})
    public void cachedShapesStayInPlaceWhileMovingAndPaintEachPartOnce() {
        // Drawing works on the map of a MapView whose native side is shadowed.
        Drawing drawing = new Drawing(new MapView(RuntimeEnvironment.getApplication()).getMapControl().getMap());
        // The view cache is on, so every pixel is shifted by half of 800x600: (400, 300).
        drawing.mWidth = 800;
        drawing.mHeight = 600;
        // Both overrides are no-ops, so starting animations touches neither native ids nor a
        // redraw.
        DynamicView view = new DynamicView(RuntimeEnvironment.getApplication()) {
            @Override
            void addAnimatedObjId(int ptr) {
            }

            @Override
            public void refresh() {
            }
        };
        // A line and a square whose translate animation has just begun are drawn where they stand.
        DynamicLine line = shape(new DynamicLine(), 0, 0, 40, 0);
        // The square's corners are (0, 20) and (40, 60), below the line.
        DynamicPolygon square = shape(new DynamicPolygon(), 0, 20, 40, 20, 40, 60, 0, 60);
        // The bitmap is large enough for the shapes after the (400, 300) shift.
        Bitmap moving = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        for (DynamicElement element : Arrays.asList(line, square)) {
            element.getStyle().setSize(4);
            element.attachDynamicView(view);
            // The target is far off and the duration 100 s long, so the shapes barely move while
            // the test runs.
            element.addAnimator(new TranslateAnimator(new Point2D(100, 100), 100000));
            element.startAnimation();
            // The element reports that it is animating, which is the drawing path under test.
            assertTrue(element.isAnimting());
            drawing.OnDrawElement(new Canvas(moving), element);
        }
        // (20, 0) on the line, shifted by (400, 300), must carry the line's colour.
        assertEquals(Color.rgb(0, 0, 250), moving.getPixel(420, 300));
        // (20, 40) inside the square, shifted the same way, must carry its fill colour.
        assertEquals(Color.rgb(0, 250, 250), moving.getPixel(420, 340));
        // Half-transparent shapes of two parts: the first part is no darker than the second.
        DynamicLine lines = shape(new DynamicLine(), 0, 0, 40, 0, 100, 0, 140, 0);
        // Two squares: the first at (0, 100) to (40, 140), the second at (100, 100) to (140, 140).
        DynamicPolygon squares = shape(new DynamicPolygon(), 0, 100, 40, 100, 40, 140, 0, 140,
                100, 100, 140, 100, 140, 140, 100, 140);
        // The part lists become [2, 2] for the line and [4, 4] for the polygon, so each element
        // has two parts.
        lines.getPart().set(0, 2);
        lines.getPart().add(2);
        squares.getPart().set(0, 4);
        squares.getPart().add(4);
        Bitmap parts = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        for (DynamicElement element : Arrays.asList(lines, squares)) {
            element.getStyle().setSize(4);
            element.getStyle().setAlpha(128);
            drawing.OnDrawElement(new Canvas(parts), element);
        }
        // (20, 0) and (120, 0) shifted: with alpha 128, the first part would come out darker if it
        // were painted twice.
        assertEquals(parts.getPixel(520, 300), parts.getPixel(420, 300));
        // (20, 120) and (120, 120) shifted: the same check for the two squares.
        assertEquals(parts.getPixel(520, 420), parts.getPixel(420, 420));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {ShadowMapControlNative.class, ShadowMapNative.class})
    public void cachedNameAtItsOwnPositionIsShiftedLikeTheShapes() {
        Drawing drawing = new Drawing(new MapView(RuntimeEnvironment.getApplication()).getMapControl().getMap());
        drawing.mWidth = 800;
        drawing.mHeight = 600;
        // The name is anchored on the point itself.
        DynamicPoint point = pointAt(10, 20);
        point.setName("A");
        point.setNamePosition(new Point2D(10, 20));
        point.setNameTextAlign(DynamicAlignment.BOTTOM);
        final float[] drawn = new float[2];
        // This canvas records only where drawText puts the name.
        drawing.drawNames(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn[0] = x;
                drawn[1] = y;
            }
        }, Arrays.asList((DynamicElement) point), true);
        // BOTTOM puts the baseline on the anchor, which the view cache shifts by (400, 300).
        Point pixel = drawing.mMap.mapToPixel(new Point2D(10, 20));
        // The anchor's pixel plus the (400, 300) shift gives x; with BOTTOM, y gets no offset
        // beyond the shift.
        assertEquals(pixel.getX() + 400, drawn[0], 1e-3);
        assertEquals(pixel.getY() + 300, drawn[1], 1e-3);
    }

    /** Gives the element the pixels x0, y0, x1, y1, ... as map points and as drawing points. */
    private static <T extends DynamicElement> T shape(T element, int... xy) {
        // Reads xy in pairs; an odd count throws on xy[i + 1].
        for (int i = 0; i < xy.length; i += 2) {
            element.addPoint(new Point2D(xy[i], xy[i + 1]));
            // Drawing points are filled in directly, so drawing needs no map-to-pixel conversion.
            element.getDrawingPoints().add(new Point(xy[i], xy[i + 1]));
        }
        return element;
    }

    private static DynamicPoint pointAt(double x, double y) {
        DynamicPoint point = new DynamicPoint();
        point.addPoint(new Point2D(x, y));
        return point;
    }

    @Test
    public void storeReturnsTheElementsInsideTheRectangle() {
        // The store covers (0, 0) to (100, 100).
        StorageData store = new StorageData(new Rectangle2D(0, 0, 100, 100));
        DynamicPoint a = pointAt(1, 1);
        DynamicPoint b = pointAt(5, 5);
        DynamicPoint c = pointAt(20, 20);
        for (DynamicElement e : Arrays.asList(a, b, c)) {
            // add returns true for every element inside the store's bounds.
            assertTrue(store.add(e));
        }
        // A set is used because the query's order is not checked.
        Set<DynamicElement> found = new HashSet<DynamicElement>(store.query(new Rectangle2D(0, 0, 10, 10)));
        assertEquals(new HashSet<DynamicElement>(Arrays.asList(a, b)), found);
        // Elements whose minimum scale is above the asked scale are left out.
        c.setMinShowScale(0.5);
        // c is removed and added again after its minimum scale changes.
        assertTrue(store.removeElement(c));
        assertTrue(store.add(c));
        // Asked at scale 0.1, below c's minimum of 0.5, the query finds nothing.
        assertTrue(store.query(new Rectangle2D(15, 15, 25, 25), 0.1).isEmpty());
        // At scale 1 the same rectangle returns c.
        assertEquals(Arrays.asList((DynamicElement) c), store.query(new Rectangle2D(15, 15, 25, 25), 1));
        store.dispose();
    }

    @Test
    public void polymerAdapterWalksItsElementsToTheEnd() {
        PolymerAdapter adapter = new PolymerAdapter();
        adapter.setElements(new ArrayList<DynamicElement>(Arrays.asList(pointAt(1, 2), pointAt(3, 4))));
        List<Double> xs = new ArrayList<Double>();
        // The cap of 3 stops the loop even if isEOF never turns true.
        for (int i = 0; i < 3 && !adapter.isEOF(); i++) {
            xs.add(adapter.getCurrentPoint().getX());
            adapter.moveNext();
        }
        // Both x values are read, in list order, before EOF.
        assertEquals(Arrays.asList(1.0, 3.0), xs);
        assertTrue(adapter.isEOF());
    }

    @Test
    public void tapHitsAPolygonInsideItsRingOnly() {
        ArrayList<Point> square = new ArrayList<Point>(Arrays.asList(new Point(0, 0), new Point(10, 0),
                new Point(10, 10), new Point(0, 10)));
        // (5, 5) lies inside the ring and (15, 5) lies outside it.
        assertTrue(GeoCalculator.InsidePolygon(square, new Point(5, 5)));
        assertFalse(GeoCalculator.InsidePolygon(square, new Point(15, 5)));
        // A line is hit by its distance to the nearest segment.
        assertEquals(3, GeoCalculator.GetPointToPolyline(square, new Point(5, 3)), 1e-6);
    }
}

package com.torrerio.mapping.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        AlphaAnimator animator = new AlphaAnimator(0, 255, 1000);
        animator.attachDynamicElement(point);
        animator.startAnimation();
        assertEquals(0, point.getStyle().getAlpha());
        animator.mStartTime -= 500;
        assertTrue(animator.doAnimation());
        assertEquals(127, point.getStyle().getAlpha(), 3);
        animator.mStartTime -= 1000;
        animator.doAnimation();
        assertEquals(255, point.getStyle().getAlpha());
        // The next call finds the target reached and ends the animation.
        assertFalse(animator.doAnimation());
        assertFalse(animator.isAnimating());
    }

    @Test
    public void translateAnimatorEndsOnTheTarget() {
        DynamicView view = new DynamicView(RuntimeEnvironment.getApplication()) {
            @Override
            void updateElement(DynamicElement element) {
            }
        };
        // A point moved to the origin travels there.
        DynamicPoint point = pointAt(4, 2);
        point.attachDynamicView(view);
        TranslateAnimator toOrigin = new TranslateAnimator(new Point2D(0, 0), 1000);
        toOrigin.attachDynamicElement(point);
        toOrigin.startAnimation();
        toOrigin.mStartTime -= 500;
        assertTrue(toOrigin.doAnimation());
        assertEquals(2, point.getGeoPoints().getItem(0).getX(), 1e-9);
        // A line whose first frame comes after the duration is still centred on the target.
        DynamicLine line = new DynamicLine();
        line.addPoint(new Point2D(0, 0));
        line.addPoint(new Point2D(2, 2));
        line.attachDynamicView(view);
        TranslateAnimator move = new TranslateAnimator(new Point2D(11, 21), 1000);
        move.attachDynamicElement(line);
        move.startAnimation();
        move.mStartTime -= 2000;
        move.doAnimation();
        assertEquals(11, line.getBounds().getCenter().getX(), 1e-9);
        assertEquals(21, line.getBounds().getCenter().getY(), 1e-9);
    }

    private static DynamicPoint pointAt(double x, double y) {
        DynamicPoint point = new DynamicPoint();
        point.addPoint(new Point2D(x, y));
        return point;
    }

    @Test
    public void storeReturnsTheElementsInsideTheRectangle() {
        StorageData store = new StorageData(new Rectangle2D(0, 0, 100, 100));
        DynamicPoint a = pointAt(1, 1);
        DynamicPoint b = pointAt(5, 5);
        DynamicPoint c = pointAt(20, 20);
        for (DynamicElement e : Arrays.asList(a, b, c)) {
            assertTrue(store.add(e));
        }
        Set<DynamicElement> found = new HashSet<DynamicElement>(store.query(new Rectangle2D(0, 0, 10, 10)));
        assertEquals(new HashSet<DynamicElement>(Arrays.asList(a, b)), found);
        // Elements whose minimum scale is above the asked scale are left out.
        c.setMinShowScale(0.5);
        assertTrue(store.removeElement(c));
        assertTrue(store.add(c));
        assertTrue(store.query(new Rectangle2D(15, 15, 25, 25), 0.1).isEmpty());
        assertEquals(Arrays.asList((DynamicElement) c), store.query(new Rectangle2D(15, 15, 25, 25), 1));
        store.dispose();
    }

    @Test
    public void polymerAdapterWalksItsElementsToTheEnd() {
        PolymerAdapter adapter = new PolymerAdapter();
        adapter.setElements(new ArrayList<DynamicElement>(Arrays.asList(pointAt(1, 2), pointAt(3, 4))));
        List<Double> xs = new ArrayList<Double>();
        for (int i = 0; i < 3 && !adapter.isEOF(); i++) {
            xs.add(adapter.getCurrentPoint().getX());
            adapter.moveNext();
        }
        assertEquals(Arrays.asList(1.0, 3.0), xs);
        assertTrue(adapter.isEOF());
    }

    @Test
    public void tapHitsAPolygonInsideItsRingOnly() {
        ArrayList<Point> square = new ArrayList<Point>(Arrays.asList(new Point(0, 0), new Point(10, 0),
                new Point(10, 10), new Point(0, 10)));
        assertTrue(GeoCalculator.InsidePolygon(square, new Point(5, 5)));
        assertFalse(GeoCalculator.InsidePolygon(square, new Point(15, 5)));
        // A line is hit by its distance to the nearest segment.
        assertEquals(3, GeoCalculator.GetPointToPolyline(square, new Point(5, 3)), 1e-6);
    }
}

/*
 * Drives the undo manager directly with hand-built history actions, and again through a polyline
 * shape, checking what its operate listener hears. Each listener call is kept as text in calls, so
 * a test can compare the exact order of removes, adds and updates. Undo runs an action as recorded
 * and redo runs its reverse. Registering a new action after an undo leaves nothing to redo. The
 * shape tests run with ShadowMapNative, whose pixel-to-map conversion keeps coordinates, so a
 * screen x reads back as the same map x.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torrerio.data.GeoLine;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A sketch shape's edits are undone and redone through the undo manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UndoManagerTest {

    /**
     * Listener calls in the order they were heard; JUnit makes a new test instance for each test
     * method, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Writes each call as verb x,y@index; for example, removing 10,20 at index 0 becomes remove
     * 10,20@0.
     */
    private final UndoManager.OperateListener recorder = new UndoManager.OperateListener() {
        @Override
        public void AddPoint(Point location, int index) {
            calls.add("add " + location.getX() + "," + location.getY() + "@" + index);
        }

        @Override
        public void RemovePoint(Point location, int index) {
            calls.add("remove " + location.getX() + "," + location.getY() + "@" + index);
        }

        @Override
        public void UpdatePoint(Point location, int index) {
            calls.add("update " + location.getX() + "," + location.getY() + "@" + index);
        }
    };

    @Test
    public void undoRunsTheRecordedActionAndRedoItsRevert() {
        UndoManager manager = new UndoManager();
        manager.AddOperateListener(recorder);
        // a shape records the removal of a point it has just added at index 0
        manager.registAction(new UndoManager.HistoryAction(UndoManager.HistoryAction.RemovePoint,
                new Point(10, 20), 0));

        manager.undo();
        manager.redo();
        // This second redo finds nothing left to redo and adds no call, so the count stays at 2.
        manager.redo();

        assertEquals(2, calls.size());
        assertEquals("remove 10,20@0", calls.get(0));
        assertEquals("add 10,20@0", calls.get(1));
    }

    @Test
    public void aNewActionDropsWhatCouldBeRedone() {
        UndoManager manager = new UndoManager();
        manager.AddOperateListener(recorder);
        manager.registAction(new UndoManager.HistoryAction(UndoManager.HistoryAction.RemovePoint,
                new Point(1, 1), 0));
        manager.undo();
        // Registering after the undo drops the undone action, so the redo below has nothing to
        // run.
        manager.registAction(new UndoManager.HistoryAction(UndoManager.HistoryAction.RemovePoint,
                new Point(2, 2), 1));

        manager.redo();

        // Only the undo's remove 1,1@0 was heard, because registering an action calls no listener.
        assertEquals(1, calls.size());
    }

    @Test
    public void anUndoneUpdateIsRedone() {
        UndoManager manager = new UndoManager();
        manager.AddOperateListener(recorder);
        // a shape records that undo puts 1,1 back where it has set 5,5
        UndoManager.HistoryAction update = new UndoManager.HistoryAction(UndoManager.HistoryAction.UpdatePoint,
                new Point(1, 1), 0);
        // replaced holds the point that redo sets back: undo gives 1,1 and redo gives 5,5.
        update.replaced = new Point(5, 5);
        manager.registAction(update);

        manager.undo();
        manager.redo();
        manager.undo();

        assertEquals(Arrays.asList("update 1,1@0", "update 5,5@0", "update 1,1@0"), calls);
    }

    @Test
    @Config(shadows = ShadowMapNative.class)
    public void aShapeBuiltFromAGeometryTakesAPoint() {
        Point2Ds nodes = new Point2Ds();
        nodes.add(new Point2D(0, 0));
        nodes.add(new Point2D(10, 0));
        PolyLineShape shape = new PolyLineShape(new GeoLine(nodes), Map.createInstance(1L, (MapSurfaceView) null));

        shape.addPoint(new Point(20, 0));

        // With the conversion keeping coordinates, the point added at pixel 20,0 reads back as map
        // x 20 at index 0.
        assertEquals(20, shape.mGeoPoints.getItem(0).getX(), 0);
    }

    @Test
    @Config(shadows = ShadowMapNative.class)
    public void undoingTheRemovalOfAMiddlePointPutsItsMapPointBack() {
        PolyLineShape shape = new PolyLineShape(Map.createInstance(1L, (MapSurfaceView) null));
        shape.addPoint(new Point(0, 0));
        shape.addPoint(new Point(100, 0));
        shape.addPoint(new Point(200, 0));
        shape.removePoint(1);

        // Undoing the removal re-inserts 100,0 at index 1, which pushes 200,0 back to index 2.
        shape.undo();

        assertEquals(100, shape.mGeoPoints.getItem(1).getX(), 0);
        assertEquals(200, shape.mGeoPoints.getItem(2).getX(), 0);
    }
}

package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Measuring on the map. A tap adds a node, a drag does not; the distance itself is the
 * engine's (its stand-in reports no result, so no label is drawn).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapMeasureTest {

    private static void touch(MapMeasure measure, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        measure.onMultiTouch(event);
        event.recycle();
    }

    private static Bitmap draw(MapMeasure measure) {
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        measure.onDraw(new Canvas(screen));
        return screen;
    }

    @Test
    public void aTapBecomesANodeWhereItWasMade() {
        // the map the engine made for a map control
        MapMeasure measure = new MapMeasure(Map.createInstance(1L, (MapSurfaceView) null));
        measure.setAction(Action.MEASURELENGTH);

        touch(measure, MotionEvent.ACTION_DOWN, 100, 200);
        touch(measure, MotionEvent.ACTION_UP, 100, 200);

        assertNotEquals(Color.TRANSPARENT, draw(measure).getPixel(100, 200));
        // Leaving measuring turns it off: a later tap adds no node.
        measure.setAction(Action.PAN);
        touch(measure, MotionEvent.ACTION_DOWN, 300, 100);
        touch(measure, MotionEvent.ACTION_UP, 300, 100);
        assertEquals(Color.TRANSPARENT, draw(measure).getPixel(300, 100));
    }

    @Test
    public void aPressThatMovesMoreThanFivePixelsAddsNoNode() {
        MapMeasure measure = new MapMeasure(Map.createInstance(1L, (MapSurfaceView) null));
        measure.setAction(Action.MEASUREAREA);

        touch(measure, MotionEvent.ACTION_DOWN, 300, 300);
        touch(measure, MotionEvent.ACTION_MOVE, 306, 300);
        touch(measure, MotionEvent.ACTION_UP, 306, 300);

        Bitmap screen = draw(measure);
        assertEquals(Color.TRANSPARENT, screen.getPixel(300, 300));
        assertEquals(Color.TRANSPARENT, screen.getPixel(306, 300));
    }
}

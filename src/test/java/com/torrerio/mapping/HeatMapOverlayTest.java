/*
 * Builds a HeatMapOverlay from weighted points whose pixel positions are set by hand, sizes it to
 * 100 by 100 pixels and reads single pixels of the bitmap from generateMap. One test checks that
 * the densest pixel takes the gradient's hot end with the overlay's opacity already in its alpha,
 * and that a pixel beyond the radius stays fully clear. The other checks that data given only to
 * the builder is drawn, and that a lighter point ends lower on the gradient.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.torrerio.data.Point2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

/** The client-side heat map colours the density of its points through the gradient. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeatMapOverlayTest {

    @Test
    public void densestPixelTakesTheHotEndAndEmptyPixelsStayClear() {
        WeightedPoint point = new WeightedPoint(new Point2D(116, 39), 10);
        // The point is placed by hand at the centre of the 100 by 100 overlay.
        point.x = 50;
        point.y = 50;
        HeatMapOverlay overlay = new HeatMapOverlay.Builder()
                .weightedData(Collections.singletonList(point)).radius(30).build();
        overlay.setSize(100, 100);
        // The data is passed again after setSize; the second test shows that the builder's data
        // alone is also drawn.
        overlay.setWeightedData(Collections.singletonList(point));

        Bitmap map = overlay.generateMap();

        int hot = map.getPixel(50, 50);
        assertEquals(255, Color.red(hot));
        assertTrue(Color.green(hot) < 40);
        // the default opacity 0.6 is baked into the colour map
        assertEquals(153, Color.alpha(hot), 2);
        // Pixel (2, 2) is about 68 pixels from (50, 50), beyond the radius of 30, so nothing
        // reaches it.
        assertEquals(0, Color.alpha(map.getPixel(2, 2)));
    }

    @Test
    public void builderDataIsWeighedWithoutSettingItAgain() {
        WeightedPoint hot = new WeightedPoint(new Point2D(116, 39), 10);
        hot.x = 25;
        hot.y = 50;
        WeightedPoint mild = new WeightedPoint(new Point2D(117, 39), 2);
        mild.x = 75;
        mild.y = 50;
        HeatMapOverlay overlay = new HeatMapOverlay.Builder()
                .weightedData(Arrays.asList(hot, mild)).radius(20).build();
        overlay.setSize(100, 100);

        Bitmap map = overlay.generateMap();

        assertEquals(255, Color.red(map.getPixel(25, 50)));
        // the weaker point sits lower on the gradient
        assertTrue(Color.red(map.getPixel(75, 50)) < 255);
    }
}

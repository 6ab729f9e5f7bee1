package com.torrerio.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The watermark tile covers the screen's diagonal, so it still covers it when turned 45 degrees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkLayoutTest {

    @Test
    public void thousandSquareScreenGivesA1414Tile() {
        Bitmap tile = WaterMarkLayout.getMarkTextBitmap(RuntimeEnvironment.getApplication(),
                "ARSurvey", 1000, 1000, false);

        assertEquals(1414, tile.getWidth());
        assertEquals(1414, tile.getHeight());
        int marked = 0;
        for (int x = 0; x < tile.getWidth(); x += 7) {
            for (int y = 0; y < tile.getHeight(); y += 7) {
                if (tile.getPixel(x, y) != Color.TRANSPARENT) {
                    marked++;
                }
            }
        }
        assertNotEquals(0, marked);
    }
}

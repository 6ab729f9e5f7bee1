/*
 * Lays out three UI pieces on Robolectric and checks their sizes. The pieces are the watermark
 * tile drawn for a 1000 by 1000 screen, an InfoLine frame holding one match-parent child, and a
 * SymbolLibView grid whose span count follows its width. The plain Application keeps the app's own
 * application class out of these tests, and native graphics mode lets the tile's pixels be drawn
 * and read back.
 */
package com.torrerio.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.torrerio.data.Symbol;
import com.torrerio.mapping.view.SymbolLibView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The watermark tile covers the screen's diagonal, so it still covers it when turned 45 degrees;
 * the leader-line frame and the symbol grid lay out within the size they are given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkLayoutTest {

    @Test
    public void thousandSquareScreenGivesA1414Tile() {
        // The diagonal of a 1000 by 1000 screen is about 1414.2 (1000 × √2), so a square tile 1414
        // on a side still covers the screen when turned 45 degrees.
        Bitmap tile = WaterMarkLayout.getMarkTextBitmap(RuntimeEnvironment.getApplication(),
                "ARSurvey", 1000, 1000, false);

        assertEquals(1414, tile.getWidth());
        assertEquals(1414, tile.getHeight());
        // Samples every seventh pixel in each direction, about 202 by 202 points; one pixel that
        // is not transparent is enough to show the text was drawn.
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

    @Test
    public void infoLineKeepsAFillingChildInsideItsPaddingAndMargins() {
        // Built with a null attribute set, so only the padding and layout params set here shape
        // the child.
        InfoLine line = new InfoLine(RuntimeEnvironment.getApplication(), null);
        line.setPadding(10, 10, 10, 10);
        View child = new View(RuntimeEnvironment.getApplication());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(5, 5, 5, 5);
        line.addView(child, params);
        // Working out the child: 300 − 2 × 10 padding − 2 × 5 margin = 270 wide, and 200 − 30 =
        // 170 high, which the asserts expect.
        line.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        line.layout(0, 0, 300, 200);

        assertEquals(270, child.getWidth());
        assertEquals(170, child.getHeight());
    }

    @Test
    public void adaptiveSymbolGridFitsItsColumnsToTheLaidOutWidth() {
        SymbolLibView view = new SymbolLibView(RuntimeEnvironment.getApplication());
        view.showSymbols(new ArrayList<Symbol>());
        view.measure(View.MeasureSpec.makeMeasureSpec(780, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // 780 px is exactly ten cells of 72 + 6 = 78 px with nothing left over, so an eleventh
        // cell cannot fit.
        view.layout(0, 0, 780, 400);

        // At scale 1 a cell is a 72 px label plus 6 px of margins wide, so 780 px hold 10.
        assertEquals(10, ((GridLayoutManager) view.mRecyclerView.getLayoutManager()).getSpanCount());
    }
}

/*
 * Checks legend items in LegendView and in an engine-backed Legend, and the layout of the CallOut
 * bubble, by drawing into real bitmaps under Robolectric's native graphics. Legend swatches are
 * read at their centre pixel (24, 16) of a 48 by 32 bitmap. The callout tests check where the
 * pointer sits beside the body, what setCustomize leaves, and that drawing after dispose still
 * paints the body.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** Legend items shown in the legend view, and the callout bubble laid out round its content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegendAndCallOutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void legendViewShowsEachItemWithItsSwatch() {
        LegendItem roads = new LegendItem();
        roads.setCaption("Roads");
        roads.setColor(Color.BLUE);
        LegendItem rivers = new LegendItem();
        rivers.setCaption("Rivers");
        rivers.setColor(Color.CYAN);
        Vector<LegendItem> items = new Vector<LegendItem>();
        items.add(roads);
        items.add(rivers);

        LegendView view = new LegendView(context);
        view.setLegendItems(items);
        // Runs the tasks queued on the main looper before the adapter is read.
        ShadowLooper.idleMainLooper();

        ListAdapter adapter = view.getAdapter();
        assertEquals(2, adapter.getCount());
        // Each cell is a ViewGroup whose second child is the caption TextView; asking for position
        // 1 gives the Rivers cell.
        View cell = adapter.getView(1, null, view);
        TextView caption = (TextView) ((ViewGroup) cell).getChildAt(1);
        assertEquals("Rivers", caption.getText().toString());
        Bitmap swatch = roads.getBitmap();
        // The swatch is 48 by 32, and its centre pixel (24, 16) carries the item's colour.
        assertEquals(48, swatch.getWidth());
        assertEquals(32, swatch.getHeight());
        assertEquals(Color.BLUE, swatch.getPixel(24, 16));
    }

    /** Test-only: the engine makes a legend (a non-zero handle); its other calls stay on its stand-in. */
    @Implements(className = "com.torrerio.mapping.LegendNative")
    public static class ShadowLegendNative {
        @Implementation
        protected static long jni_New() {
            // Any non-zero handle lets the Legend be made; 1 is enough.
            return 1;
        }
    }

    @Test
    @Config(shadows = ShadowLegendNative.class)
    public void aPointColourSwatchIsCentred() {
        Legend legend = Map.createInstance(1L, (MapSurfaceView) null).getLegend();
        final List<LegendItem> shown = new ArrayList<LegendItem>();
        legend.setContentChangeListener(new LegendContentChangeListener() {
            @Override
            public void legendContentChanged(Vector<LegendItem> items) {
                // The items the legend reports are collected here; the swatch is read from them
                // after the looper has run.
                shown.addAll(items);
            }
        });
        ColorLegendItem red = new ColorLegendItem();
        red.setColor(Color.RED);
        red.setCaption("Wells");
        legend.addColorLegendItem(0, red);

        // the engine lists one point colour, under the key its stand-in gives (0)
        legend.updateLegendResources(1 << 12, new int[] {0});
        ShadowLooper.idleMainLooper();

        // The first reported item's swatch is filled with the red set on the color item at its
        // centre pixel.
        assertEquals(Color.RED, shown.get(0).getBitmap().getPixel(24, 16));
    }

    @Test
    public void bottomCalloutPutsThePointerUnderTheBodyAndCustomizeShowsOnlyTheContent() {
        TextView content = new TextView(context);
        CallOut callOut = new CallOut(context, content);
        callOut.setStyle(CalloutAlignment.BOTTOM);

        assertEquals(2, callOut.getChildCount());
        View body = callOut.getChildAt(0);
        View pointer = callOut.getChildAt(1);
        // The content is wrapped: the callout's first child, the body, is the content's parent,
        // and the second child is the pointer.
        assertSame(content.getParent(), body);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointer.getLayoutParams();
        // The pointer's BELOW rule names the body's id, which puts the pointer under the body for
        // the BOTTOM style.
        assertEquals(body.getId(), params.getRules()[RelativeLayout.BELOW]);

        callOut.setCustomize(true);
        // With customize on, only the body holding the content is left, and the pointer is gone.
        assertEquals(1, callOut.getChildCount());
        assertSame(content, ((ViewGroup) callOut.getChildAt(0)).getChildAt(0));
    }

    @Test
    public void aCalloutDisposedWhileShownStillDraws() {
        CallOut callOut = new CallOut(context);
        // UNSPECIFIED lets the callout take its natural size, so the bitmap below gets a non-zero
        // width and height, which Bitmap.createBitmap requires.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        callOut.measure(unspecified, unspecified);
        callOut.layout(0, 0, callOut.getMeasuredWidth(), callOut.getMeasuredHeight());
        // Dispose comes after measure and layout, so the callout keeps its size while being drawn.
        callOut.dispose();

        Bitmap shown = Bitmap.createBitmap(callOut.getWidth(), callOut.getHeight(), Bitmap.Config.ARGB_8888);
        callOut.draw(new Canvas(shown));
        // The body is still drawn; the released pointer is not.
        assertNotEquals(Color.TRANSPARENT, shown.getPixel(20, 10));
    }
}

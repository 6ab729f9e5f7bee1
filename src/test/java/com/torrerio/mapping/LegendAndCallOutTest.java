package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.Vector;

/** J54: legend items shown in the legend view, and the callout bubble laid out round its content. */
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
        ShadowLooper.idleMainLooper();

        ListAdapter adapter = view.getAdapter();
        assertEquals(2, adapter.getCount());
        View cell = adapter.getView(1, null, view);
        TextView caption = (TextView) ((ViewGroup) cell).getChildAt(1);
        assertEquals("Rivers", caption.getText().toString());
        Bitmap swatch = roads.getBitmap();
        assertEquals(48, swatch.getWidth());
        assertEquals(32, swatch.getHeight());
        assertEquals(Color.BLUE, swatch.getPixel(24, 16));
    }

    @Test
    public void bottomCalloutPutsThePointerUnderTheBodyAndCustomizeShowsOnlyTheContent() {
        TextView content = new TextView(context);
        CallOut callOut = new CallOut(context, content);
        callOut.setStyle(CalloutAlignment.BOTTOM);

        assertEquals(2, callOut.getChildCount());
        View body = callOut.getChildAt(0);
        View pointer = callOut.getChildAt(1);
        assertSame(content.getParent(), body);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointer.getLayoutParams();
        assertEquals(body.getId(), params.getRules()[RelativeLayout.BELOW]);

        callOut.setCustomize(true);
        assertEquals(1, callOut.getChildCount());
        assertSame(content, ((ViewGroup) callOut.getChildAt(0)).getChildAt(0));
    }
}

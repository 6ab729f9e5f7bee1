/*
 * Runs the engine-backed charts under Robolectric, where the engine supplies no render engine, and
 * checks the rules the Java side keeps by itself. A heat map checks that its colour scheme's
 * counts match. A point density chart starts playing only once it holds datasets, and a TimeLine
 * built on that chart follows its play state and play percent. Each test disposes of its chart in
 * finally, so a failed assertion still releases it.
 */
package com.torrerio.mapping.imChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrerio.data.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Engine charts (heat map) on the engine's stand-in: colour scheme checks, playback frames. */
@RunWith(RobolectricTestRunner.class)
public class EngineChartsTest {

    @Test
    public void heatMapChecksItsColourSchemeAndNeedsTheEngineToKeepIt() throws Exception {
        HeatMap heatMap = new HeatMap(RuntimeEnvironment.getApplication());
        try {
            // The stand-in engine gives no render engine, so the default scheme was not set.
            assertNull(heatMap.getColorScheme());
            ColorScheme scheme = new ColorScheme();
            // Four segment values with three colours are refused below; the same values with four
            // colours are accepted.
            scheme.setSegmentValue(new float[] {1, 2, 3, 4});
            scheme.setColors(new Color[] {new Color(255, 0, 0), new Color(0, 255, 0), new Color(0, 0, 255)});
            try {
                heatMap.setColorScheme(scheme);
                fail("4 values with 3 colours must be refused");
            } catch (IllegalStateException expected) {
                // refused
            }
            scheme.setColors(new Color[] {new Color(255, 0, 0), new Color(0, 255, 0), new Color(0, 0, 255),
                    new Color(0, 0, 0)});
            heatMap.setColorScheme(scheme);
            // The accepted scheme still reads back as null, which shows that keeping the scheme
            // depends on the engine and not only on passing the check.
            assertNull(heatMap.getColorScheme());
        } finally {
            heatMap.dispose();
        }
    }

    @Test
    public void playbackStartsOnlyWithFramesAndDrivesTheTimeLine() {
        PointDensityChart chart = new PointDensityChart(RuntimeEnvironment.getApplication());
        try {
            TimeLine timeLine = new TimeLine(RuntimeEnvironment.getApplication(), chart);
            // With no datasets yet, startPlay leaves the time line stopped.
            chart.startPlay();
            assertEquals(false, timeLine.isBStartPlay());
            chart.addChartDataset(new ArrayList<ChartPoint>(), "t1");
            chart.addChartDataset(new ArrayList<ChartPoint>(), "t2");
            // getTimeDataCount returns the frame tags in the order they were added.
            assertEquals(Arrays.asList("t1", "t2"), chart.getTimeDataCount());
            chart.startPlay();
            assertEquals(true, timeLine.isBStartPlay());
            chart.stopPlay();
            assertEquals(false, timeLine.isBStartPlay());
        } finally {
            chart.dispose();
        }
    }

    @Test
    public void playPercentPicksAFrameAmongAllFrames() {
        PointDensityChart chart = new PointDensityChart(RuntimeEnvironment.getApplication());
        try {
            TimeLine timeLine = new TimeLine(RuntimeEnvironment.getApplication(), chart);
            for (String tag : new String[] {"t1", "t2", "t3", "t4", "t5"}) {
                chart.addChartDataset(new ArrayList<ChartPoint>(), tag);
            }
            // Five frames have the indices 0 to 4, and a percent of 0.75 must select index 3.
            chart.setPlayTimePercent(0.75f);
            // Running the main looper's queued work lets the time line take its new index before
            // the index is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, timeLine.getCurPlayIndex());
        } finally {
            chart.dispose();
        }
    }
}

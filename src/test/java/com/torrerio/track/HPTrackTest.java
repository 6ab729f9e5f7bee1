/*
 * Checks that HPTrack writes a reading as the fixed point plus offsets: with fixed point (100,
 * 200), the reading {3, 1, 4} gives the point (103, 196) and LocalX 3, LocalY -4, LocalZ 1, so
 * element 0 adds to X, element 2 is subtracted from Y and element 1 is kept as Z. Reflection calls
 * the private createDataset and sets the private dataset and recording fields, so the names used
 * here must match HPTrack's.
 */
package com.torrerio.track;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * High-precision track: points are written as offsets from the fixed point. The map that
 * initRecordHPLocationPnt takes needs the engine (its handle is 0 on the stand-in), so the test
 * does that method's two data steps itself: createDataset on the datasource, recording on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HPTrackTest {

    @Test
    public void writesLocalOffsetsFromTheFixedPoint() throws Exception {
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(":memory:");
        info.setAlias("HP");
        Datasource datasource = new Workspace().getDatasources().create(info);

        HPTrack track = new HPTrack();
        Method create = HPTrack.class.getDeclaredMethod("createDataset", Datasource.class, String.class);
        create.setAccessible(true);
        DatasetVector dataset = (DatasetVector) create.invoke(track, datasource, "Track");
        for (String name : new String[]{"dataset", "recording"}) {
            Field field = HPTrack.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(track, name.equals("dataset") ? dataset : Boolean.TRUE);
        }
        track.setFixedPoint(new Point2D(100, 200));

        // SystemClock.sleep advances Robolectric's clock by 501 ms, past the 500 ms that must pass
        // between saves, without a real wait.
        SystemClock.sleep(501);
        track.saveHPLocationData(new float[]{0, 0, 0});
        SystemClock.sleep(501);
        track.saveHPLocationData(new float[]{3, 1, 4});

        Recordset recordset = dataset.getRecordset(false, CursorType.STATIC);
        // Only the {3, 1, 4} reading is expected as a record, not the first, all-zero one.
        assertEquals(1, recordset.getRecordCount());
        GeoPoint point = (GeoPoint) recordset.getGeometry();
        assertEquals(103, point.getX(), 0);
        assertEquals(196, point.getY(), 0);
        assertEquals(3, recordset.getDouble("LocalX"), 0);
        assertEquals(-4, recordset.getDouble("LocalY"), 0);
        assertEquals(1, recordset.getDouble("LocalZ"), 0);
    }
}

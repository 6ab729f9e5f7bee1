/*
 * Builds indoor floor point datasets in an in-memory workspace and checks how stairs on adjacent
 * floors become records of a "LadderLinkTable" dataset. This is done both through
 * Navigation3D.routeAnalyst and directly through AdjoinMachine.getLinkDataset. Each floor point
 * carries a floor ID, a stair ID and a TO_CON value, and a stair with 0 on a floor gets no link
 * there. A third test checks that guidance callbacks reach an added NaviListener once the main
 * looper runs.
 */
package com.torrerio.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import static org.robolectric.Shadows.shadowOf;

/** Indoor 3D navigation builds the ladder link table, and guidance reaches the listeners. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Writes one record per stair at (i, i). toCon is indexed by the same i, so it must be at
     * least as long as stairs.
     */
    private static DatasetVector floor(Datasource ds, String name, String floorID, String[] stairs, int[] toCon) {
        DatasetVector dv = ds.getDatasets().create(new DatasetVectorInfo(name, DatasetType.POINT));
        dv.getFieldInfos().add(new FieldInfo("FL_ID", FieldType.TEXT));
        dv.getFieldInfos().add(new FieldInfo("FT_ID", FieldType.TEXT));
        dv.getFieldInfos().add(new FieldInfo("TO_CON", FieldType.INT32));
        Recordset rs = dv.getRecordset(false, CursorType.DYNAMIC);
        for (int i = 0; i < stairs.length; i++) {
            rs.addNew(new GeoPoint(i, i));
            rs.setString("FL_ID", floorID);
            rs.setString("FT_ID", stairs[i]);
            rs.setInt32("TO_CON", toCon[i]);
            rs.update();
        }
        rs.dispose();
        return dv;
    }

    @Test
    public void routeAnalystLinksTheStairsOfAdjacentFloors() {
        Workspace workspace = new Workspace();
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(":memory:");
        info.setAlias("Indoor");
        Datasource ds = workspace.getDatasources().create(info);
        floor(ds, "F1", "1", new String[] {"S1", "S2"}, new int[] {1, 1});
        // On floor 2, stair S1 has TO_CON 1 and stair S2 has 0.
        floor(ds, "F2", "2", new String[] {"S1", "S2"}, new int[] {1, 0});

        Navigation3D navigation = new Navigation3D(RuntimeEnvironment.getApplication());
        navigation.setDatasource(ds);
        Vector<String> names = new Vector<String>();
        names.add("F1");
        names.add("F2");
        navigation.setFloorPointDatasetNames(names);
        // The network model comes from the engine, whose stand-in loads none.
        assertFalse(navigation.routeAnalyst());

        // Even though routeAnalyst returned false, the link table already exists, so it is written
        // before the network model is needed.
        DatasetVector links = (DatasetVector) ds.getDatasets().get("LadderLinkTable");
        assertNotNull(links);
        Recordset rs = links.getRecordset(false, CursorType.STATIC);
        // Stair S2 does not connect on floor 2, so only S1 links floor 1 to floor 2.
        assertEquals(1, rs.getRecordCount());
        rs.moveFirst();
        assertEquals("S1", rs.getString("StairID"));
        assertEquals("1", rs.getString("FromFloorID"));
        assertEquals("2", rs.getString("ToFloorID"));
        rs.dispose();
    }

    @Test
    public void stairsLinkFloorsPastNineInNumericOrder() {
        Workspace workspace = new Workspace();
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(":memory:");
        info.setAlias("Tower");
        Datasource ds = workspace.getDatasources().create(info);
        Vector<String> names = new Vector<String>();
        // As text, "10" sorts before "2", which would link 1 to 10 and 10 to 2. The expected links
        // 1→2 and 2→10 show that the floors are ordered by number.
        for (String floorID : new String[] {"1", "2", "10"}) {
            floor(ds, "F" + floorID, floorID, new String[] {"S1"}, new int[] {1});
            names.add("F" + floorID);
        }

        DatasetVector links = new AdjoinMachine().getLinkDataset(ds, names, "FL_ID", "FT_ID", "TO_CON");
        Recordset rs = links.getRecordset(false, CursorType.STATIC);
        assertEquals(2, rs.getRecordCount());
        rs.moveFirst();
        assertEquals("1 2", rs.getString("FromFloorID") + " " + rs.getString("ToFloorID"));
        rs.moveNext();
        assertEquals("2 10", rs.getString("FromFloorID") + " " + rs.getString("ToFloorID"));
        rs.dispose();
    }

    @Test
    public void guidanceEventsReachTheListeners() {
        final List<String> events = new ArrayList<String>();
        Navigation3D navigation = new Navigation3D(RuntimeEnvironment.getApplication());
        navigation.addNaviInfoListener(new NaviListener() {
            @Override
            public void onNaviInfoUpdate(NaviInfo naviInfo) {
                events.add("info " + naviInfo.RouteRemainDis + " " + naviInfo.IconType);
            }

            @Override
            public void onStartNavi() {
                events.add("start");
            }

            @Override
            public void onAarrivedDestination() {
                events.add("arrived");
            }

            @Override
            public void onStopNavi() {
                events.add("stop");
            }

            @Override
            public void onPlayNaviMessage(String message) {
                events.add("message " + message);
            }

            @Override
            public void onAdjustFailure() {
                events.add("adjust");
            }
        });
        // The status callback gives the start event and the distance callback gives the info
        // event. Both reach the listener only after the main looper runs.
        navigation.naviStatusCallBack(0, 0);
        navigation.diatanceCallBack(120);
        shadowOf(Looper.getMainLooper()).idle();
        // The guidance values come from the engine's stand-in: nothing remains, no turn.
        assertEquals("[start, info 0 0]", events.toString());
    }
}

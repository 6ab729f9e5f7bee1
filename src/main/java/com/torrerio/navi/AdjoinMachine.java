/*
 * Builds the ladder link table ("LadderLinkTable") of an indoor network: which stair or lift points
 * connect floors. The floor point datasets hold, for each point, its floor ID, the ID of the stair
 * it belongs to, and whether it connects (the to-connect field, non-zero or empty for yes). Points
 * of the same stair on different floors are linked in floor order, one record per link.
 */
package com.torrerio.navi;

import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.Recordset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

class AdjoinMachine {
    static final String LINK_TABLE_NAME = "LadderLinkTable";

    /** Orders floor IDs by number when both are numeric; numeric IDs come before other text. */
    private static final Comparator<String> FLOOR_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Double x = toNumber(a);
            Double y = toNumber(b);
            if (x != null && y != null && x.compareTo(y) != 0) {
                return x.compareTo(y);
            }
            if ((x == null) != (y == null)) {
                return x == null ? 1 : -1;
            }
            return a.compareTo(b);
        }
    };

    /** One stair point: its dataset, record ID and floor. */
    private static class StairPoint {
        final String dataset;
        final int id;
        final String floorID;

        StairPoint(String dataset, int id, String floorID) {
            this.dataset = dataset;
            this.id = id;
            this.floorID = floorID;
        }
    }

    /**
     * Creates the link table in datasource from the named floor point datasets and returns it;
     * null when the datasource is null or the table can't be created.
     */
    public DatasetVector getLinkDataset(Datasource datasource, Vector<String> floorPointDatasetNames,
            String floorIDFieldName, String stairIDFieldName, String toConFieldName) {
        if (datasource == null) {
            return null;
        }
        // stair ID -> floor ID -> point, floors kept in order
        Map<String, TreeMap<String, StairPoint>> stairs = new TreeMap<String, TreeMap<String, StairPoint>>();
        for (String name : floorPointDatasetNames) {
            Dataset dataset = datasource.getDatasets().get(name);
            if (!(dataset instanceof DatasetVector)) {
                continue;
            }
            Recordset rs = ((DatasetVector) dataset).getRecordset(false, CursorType.STATIC);
            if (rs == null) {
                continue;
            }
            for (rs.moveFirst(); !rs.isEOF(); rs.moveNext()) {
                Object stair = rs.getFieldValue(stairIDFieldName);
                Object floor = rs.getFieldValue(floorIDFieldName);
                Object toCon = rs.getFieldValue(toConFieldName);
                if (stair == null || floor == null || isZero(toCon)) {
                    continue;
                }
                TreeMap<String, StairPoint> floors = stairs.get(stair.toString());
                if (floors == null) {
                    floors = new TreeMap<String, StairPoint>(FLOOR_ORDER);
                    stairs.put(stair.toString(), floors);
                }
                floors.put(floor.toString(), new StairPoint(name, rs.getID(), floor.toString()));
            }
            rs.dispose();
        }

        DatasetVector table = datasource.getDatasets().create(new DatasetVectorInfo(LINK_TABLE_NAME, DatasetType.TABULAR));
        if (table == null) {
            return null;
        }
        FieldInfos fields = table.getFieldInfos();
        String[] names = { "StairID", "FromFloorID", "FromDataset", "FromPointID", "ToFloorID", "ToDataset", "ToPointID" };
        for (String field : names) {
            fields.add(new FieldInfo(field, field.endsWith("PointID") ? FieldType.INT32 : FieldType.TEXT));
        }
        Recordset rs = table.getRecordset(false, CursorType.DYNAMIC);
        for (Map.Entry<String, TreeMap<String, StairPoint>> stair : stairs.entrySet()) {
            List<StairPoint> points = new ArrayList<StairPoint>(stair.getValue().values());
            for (int i = 0; i + 1 < points.size(); i++) {
                StairPoint from = points.get(i);
                StairPoint to = points.get(i + 1);
                rs.addNew(null);
                rs.setString("StairID", stair.getKey());
                rs.setString("FromFloorID", from.floorID);
                rs.setString("FromDataset", from.dataset);
                rs.setInt32("FromPointID", from.id);
                rs.setString("ToFloorID", to.floorID);
                rs.setString("ToDataset", to.dataset);
                rs.setInt32("ToPointID", to.id);
                rs.update();
            }
        }
        rs.dispose();
        return table;
    }

    private static Double toNumber(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isZero(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0;
        }
        return value != null && value.toString().trim().equals("0");
    }
}

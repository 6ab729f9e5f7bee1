/*
 * Tracks the selected element IDs of one ARElementLayer and the style that renderers use for
 * selected elements, and asks the layer to redraw whenever the set changes.
 */
package com.torrerio.armapping;

import com.torrerio.data.ARElementStyle;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Recordset;

import java.util.ArrayList;

public class ARSelection {

    private ArrayList<Integer> ids;
    private ARElementStyle mStyle;
    private ARElementLayer mLayer;

    public ARSelection(ARElementLayer layer) {
        ids = new ArrayList<>();
        mLayer = layer;
        mStyle = new ARElementStyle();
        mStyle.setBorderColor("#FF0000");
        mStyle.setBorderWidth(0.05);
    }

    public void add(int id) {
        // Duplicates are ignored, so an element is redrawn only when it newly joins.
        if (!ids.contains(id)) {
            ids.add(id);
            mLayer.updateARElementByID(id);
        }
    }

    public void remove(int id) {
        if (ids.contains(id)) {
            // The cast picks remove(Object); without it the id would be taken as a list index.
            ids.remove((Integer) id);
            mLayer.updateARElementByID(id);
        }
    }

    public void clear() {
        if (ids.size() > 0) {
            // A single id goes through remove so only that element redraws; with more ids, the
            // list is cleared at once and the whole layer refreshes.
            if (ids.size() == 1) {
                remove(ids.get(0));
            } else {
                ids.clear();
                mLayer.refresh();
            }
        }
    }

    public int getCount() {
        return ids.size();
    }

    public int get(int i) {
        return ids.get(i);
    }

    public Recordset toRecordset() {
        DatasetVector dataset = (DatasetVector) mLayer.getDataset();
        int[] goalIds = new int[ids.size()];
        for (int i = 0; i < ids.size(); ++i) {
            goalIds[i] = ids.get(i);
        }
        // Queries the layer's vector dataset by the selected IDs, using a dynamic cursor.
        Recordset recordset = dataset.query(goalIds, CursorType.DYNAMIC);
        return recordset;
    }

    public boolean fromRecordset(Recordset recordset) {
        return false;
    }

    public void setStyle(ARElementStyle style) {
        mStyle = style;
    }

    public ARElementStyle getStyle() {
        return mStyle;
    }
}

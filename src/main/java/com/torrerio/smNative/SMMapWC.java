/*
 * The 2D map side that the React Native map module works on: one workspace shared with the AR
 * map, the map control showing its maps (from a map view of its own, made on first use), and the
 * floor list of an indoor map.
 */
package com.torrerio.smNative;

import android.content.Context;

import com.facebook.react.bridge.WritableMap;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapView;
import com.torrerio.smNative.components.FloorListView;

public class SMMapWC {
    private final Context mContext;
    private final Workspace mWorkspace = new Workspace();
    private MapControl mMapControl;
    private FloorListView mFloorListView;

    public SMMapWC(Context context) {
        mContext = context;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public MapControl getMapControl() {
        if (mMapControl == null) {
            mMapControl = new MapView(mContext).getMapControl();
            mMapControl.getMap().setWorkspace(mWorkspace);
        }
        return mMapControl;
    }

    public FloorListView getFloorListView() {
        return mFloorListView;
    }

    public void setFloorListView(FloorListView floorListView) {
        mFloorListView = floorListView;
    }

    /**
     * Finds the map named mapName among the workspace's maps. Returns true and puts its name into
     * result under "mapName" when it is there.
     */
    public boolean openMapName(String mapName, Workspace workspace, WritableMap result) {
        if (workspace == null || workspace.getMaps().indexOf(mapName) < 0) {
            return false;
        }
        result.putString("mapName", mapName);
        return true;
    }
}

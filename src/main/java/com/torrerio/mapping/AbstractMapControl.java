/*
 * The base of the two map controls, MapControl1 (drawing into a surface canvas) and MapControl2
 * (the OpenGL engine). MapControl picks one of them at construction and Map talks to its control
 * through this type, so every method they call is declared here and implemented by both controls.
 * The state the two controls share lives here: the engine's touch window, whether the map keeps
 * moving after a fling, the measure state listeners, the listener told before the map draws, and
 * the listener that always hears selections.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.mapping.collector.Collector;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;
import com.torrerio.plot.AnimationGO;
import com.torrerio.plot.GeoGraphicObject;

import java.util.Vector;

abstract class AbstractMapControl extends SurfaceView {

    /**
     * The engine's touch window of the control, 0 before the control is made or after dispose.
     */
    long mTouchWnd = 0;

    /**
     * Whether the drawing surface exists; drawing waits for it.
     */
    boolean mIsCreated = false;

    /**
     * Whether the map is drawn transparent, on top of other views.
     */
    boolean mIsMapOverlay = false;

    /**
     * Told of taps, double taps and long presses on the map, set through MapControl.
     */
    MapControl.SMGestureDetector mSMGestureDetector = null;

    /**
     * Whether the map keeps moving after a fling; the inertia listeners are told only when it does.
     */
    boolean mMapInertiaEnabled = true;

    Vector<MeasureStateListener> mMeasureStateListeners = new Vector<MeasureStateListener>();

    BeforMapDrawListener mBeforMapDrawListener = null;

    /**
     * A selection listener kept apart from the added ones, so that removing listeners leaves it.
     */
    static GeometrySelectedListener mStaticGeometrySelectedListener = null;

    AbstractMapControl(Context context) {
        super(context);
    }

    /**
     * The engine's handle of the control, as native calls about the control want it.
     */
    long getHandle() {
        return mTouchWnd;
    }

    /**
     * Called when the drawing surface has been created. The controls keep their map state while
     * the surface is gone, so there is nothing to restore here.
     */
    void initMapStatus() {
    }

    public void setMapInertiaEnabled(boolean mapInertiaEnabled) {
        mMapInertiaEnabled = mapInertiaEnabled;
    }

    /**
     * Rotate and tilt gestures exist only in the OpenGL control, which overrides these; the other
     * control ignores them.
     */
    public void enableRotateTouch(boolean enable) {
    }

    public void enableSlantTouch(boolean enable) {
    }

    public void addMeasureStateListener(MeasureStateListener listener) {
        if (listener != null && !mMeasureStateListeners.contains(listener)) {
            mMeasureStateListeners.add(listener);
        }
    }

    public boolean removeMeasureStateListener(MeasureStateListener listener) {
        return mMeasureStateListeners.remove(listener);
    }

    public void setBeforMapDrawListener(BeforMapDrawListener listener) {
        mBeforMapDrawListener = listener;
    }

    public void setGeometrySelectedListener(GeometrySelectedListener listener) {
        mStaticGeometrySelectedListener = listener;
    }

    /**
     * Whether the drawing surface exists and can be drawn into.
     */
    public boolean isValid() {
        return getHolder().getSurface().isValid();
    }

    abstract double GetCacheMapAngle();
    public abstract boolean IsMagnifierShowing();
    public abstract boolean getMapOverlay();
    public abstract void addActionChangedListener(ActionChangedListener actionChangedListener);
    public abstract void addGeometryAddedListener(GeometryAddedListener listener);
    public abstract void addGeometryDeletedListener(GeometryDeletedListener listener);
    public abstract void addGeometryDeletingListener(GeometryDeletingListener listener);
    public abstract void addGeometryIsSelectedListener(GeometryIsSelectedListener listener);
    public abstract void addGeometryModifiedListener(GeometryModifiedListener listener);
    public abstract void addGeometryModifyingListener(GeometryModifyingListener listener);
    public abstract void addGeometrySelectedListener(GeometrySelectedListener listener);
    public abstract void addGeometrySnappedListener(GeometrySnappedListener listener);
    public abstract void addMeasureListener(MeasureListener measureListener);
    public abstract long addPlotLibrary(String path);
    public abstract void addPlotObject(long plotSymbolID, long libraryID, Point2Ds pnts);
    public abstract void addTouchPoint(Point touchPoint);
    public abstract void addUndoStateChangeListener(UndoStateChangeListener undoChangedListener);
    public abstract boolean appointEditGeometry(int iD, Layer layer);
    public abstract boolean cancel();
    public abstract boolean cancelAnimation();
    public abstract boolean deleteCurrentGeometry();
    public abstract void deleteGestureDetector();
    public abstract void dispose();
    abstract void draw();
    public abstract Action getAction();
    public abstract Collector getCollector();
    public abstract Geometry getCurrentGeometry();
    public abstract int getDynCount();
    public abstract EditHistory getEditHistory();
    public abstract Layer getEditLayer();
    public abstract GestureDetector getGestureDetector();
    public abstract int getMagnifierCrossColor();
    public abstract int getMagnifierRadius();
    public abstract Map getMap();
    public abstract int getMapHeight();
    public abstract int getMapWidth();
    public abstract Navigation getNavigation();
    public abstract Navigation2 getNavigation2();
    public abstract Navigation3 getNavigation3();
    public abstract int getNodeColor();
    public abstract double getNodeSize();
    public abstract int getObjectColor();
    public abstract double getObjectWidth();
    public abstract String getPlotSymbolLibName(long libId);
    public abstract SelectionMode getSelectionMode();
    public abstract double getSelectionTolerance();
    public abstract SnapSetting getSnapSetting();
    public abstract int getStrokeColor();
    public abstract int getStrokeFillColor();
    public abstract double getStrokeWidth();
    public abstract Action getUserAction();
    public abstract double getWaterMarkerBottomRatio();
    public abstract boolean isInternetMeasured();
    public abstract boolean isMagnifierEnabled();
    public abstract boolean isSnapCreatPointEnable();
    public abstract boolean onMultiTouch(MotionEvent event);
    public abstract boolean onSelect(int mAppControlX, int mAppControlY);
    protected abstract void onTimerStart(int taskType);
    protected abstract void onTimerEnd(int taskType);
    public abstract boolean outputMap(Bitmap bmp, int src_x_ctrl, int src_y_ctrl);
    public abstract boolean panTo(Point2D pntPan, int animationTime);
    abstract void rePaint();
    public abstract boolean redo();
    abstract void refresh();
    protected abstract void refreshCallback();
    public abstract boolean removeActionChangedListener(ActionChangedListener actionChangedListener);
    public abstract boolean removeConfigurationChangedListener(ConfigurationChangedListener configurationChangedListener);
    public abstract boolean removeEditStatusListener(EditStatusListener editStatusListener);
    public abstract void removeGeometryAddedListener(GeometryAddedListener listener);
    public abstract void removeGeometryDeletedListener(GeometryDeletedListener listener);
    public abstract void removeGeometryDeletingListener(GeometryDeletingListener listener);
    public abstract void removeGeometryIsSelectedListener(GeometryIsSelectedListener listener);
    public abstract void removeGeometryModifiedListener(GeometryModifiedListener listener);
    public abstract void removeGeometryModifyingListener(GeometryModifyingListener listener);
    public abstract void removeGeometrySelectedListener(GeometrySelectedListener listener);
    public abstract void removeGeometrySnappedListener(GeometrySnappedListener listener);
    public abstract boolean removeMapInertiaListener(MapInertiaListener mapInertiaListener);
    public abstract boolean removeMapParamChangedListener(MapParameterChangedListener mapParamChangedListener);
    public abstract boolean removeMeasureListener(MeasureListener measureListener);
    public abstract void removePlotLibrary(long libId);
    public abstract boolean removeUndoStateChangeListener(UndoStateChangeListener undoChangedListener);
    abstract void reset();
    public abstract void setAction(Action userAction);
    public abstract void setAnimations();
    public abstract void setConfigurationChangedListener(ConfigurationChangedListener configurationChangedListener);
    protected abstract void setDeltaXY(float deltaX, float deltaY);
    protected abstract void setDynBitmap(Bitmap bmp, int index);
    protected abstract void setDynDownXY(float x,float y);
    protected abstract void setDynScale(float dynScale);
    public abstract void setEditStatusListener(EditStatusListener editStatusListener);
    public abstract void setGeoGraphicObjectAnimation(GeoGraphicObject geoGraphicObject, AnimationGO animationGO, String lineId);
    public abstract void setGestureDetector(GestureDetector gsDetector);
    public abstract void setInternetMeasured(boolean value);
    public abstract void setMagnifierCrossColor(int value);
    public abstract void setMagnifierEnabled(boolean value);
    public abstract void setMagnifierRadius(int value);
    public abstract void setMapInertiaListener(MapInertiaListener mapInertiaListener);
    public abstract void setMapOverlay(boolean value);
    public abstract void setMapParamChangedListener(MapParameterChangedListener mapParamChangedListener);
    public abstract void setNodeColor(int color);
    public abstract void setNodeSize(double size);
    public abstract void setNodeStyle(GeoStyle style);
    public abstract void setObjectColor(int color);
    public abstract void setObjectWidth(double size);
    public abstract void setPaintProfileListener(PaintProfileListener lis);
    public abstract void setPlotSymbol(long symbolID, long libraryid);
    public abstract boolean setRefreshListener(RefreshListener refreshListener);
    public abstract void setSelectionMode(SelectionMode value);
    public abstract void setSelectionTolerance(double value);
    public abstract void setSnapCreatPointEnable(boolean value);
    public abstract void setSnapSetting(SnapSetting value);
    public abstract void setStrokeColor(int color);
    public abstract void setStrokeFillColor(int color);
    public abstract void setStrokeWidth(double value);
    public abstract void setWaterMarkerBottomRatio(double ratio);
    public abstract boolean submit();
    public abstract boolean undo();
    public abstract boolean zoomTo(double scale, int animationTime);

}

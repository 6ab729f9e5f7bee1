/*
 * Renders AR measurements on request and saves them into a vector dataset. It takes its AR session
 * from SessionHelper and its current frame from the ARControl's scene view. setARControl must run
 * before rendering or saving, because several overrides read arControl. saveMeasureData gathers
 * AR-space vertices according to the measure mode and converts each one to spherical Mercator. It
 * reprojects them into the dataset's coordinate system when that differs, then appends point, line
 * or region records through a dynamic recordset.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.torrerio.ar.arcartograph.ARCartographView;
import com.torrerio.ar.arcartograph.Vector3;
import com.torrerio.data.CoordSysTransMethod;
import com.torrerio.data.CoordSysTransParameter;
import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Size2D;
import com.torrerio.hiar.ARFrame;
import com.torrerio.hiar.ARSession;

import java.util.ArrayList;
import java.util.List;

public class ARMeasureView extends ARCartographView {


    /**
     * Null until setARControl is called, yet shouldShowPointCloud, getCurrentFrame and
     * saveMeasureData all read it.
     */
    ARControl arControl;

    public void setARControl(ARControl arControl) {
        this.arControl = arControl;
    }

    @Override
    public int getGLRenderMode() {
        // Frames are drawn only when a render is requested, not continuously.
        return GLSurfaceView.RENDERMODE_WHEN_DIRTY;
    }


    /**
     * Set only by the single-argument constructor. The attribute constructor leaves it null, and
     * getSession passes it on.
     */
    Context mContext;

    public ARMeasureView(Context context) {
        super(context);
        mContext = context;
    }

    public ARMeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean shouldShowPointCloud() {
        return arControl.shouldShowPointCloud();
    }

    /**
     * 是否进行背景渲染
     */
    @Override
    public boolean shouldShowBackground() {
        // The camera background is not drawn by this view.
        return false;
    }

    @Override
    public ARSession getSession() {
        return SessionHelper.getInstance().getSession(mContext);
    }

    @Override
    public ARFrame getCurrentFrame() {
        // Uses the same frame as the main AR scene view.
        return arControl.getArSceneView().getArFrame();
    }

    /**
     * 将测量后的数据保存到数据集
     */
    public void saveMeasureData(DatasetVector datasetVector) {
        // A single style object is reused for every geometry this call adds.
        GeoStyle geoStyle = new GeoStyle();
        List<Vector3> measureDatas = null;
        Point2Ds point2Ds = new Point2Ds();
        // Holds one entry by default. Only the ruler modes fill it with a point count per ruler.
        int[] pointCounts = new int[1];
        if (this.getMeasureMode() == MeasureMode.DRAW_POINT) {
            measureDatas = pointCollectionList();
            deleteAllRuler();
        } else if (this.getMeasureMode() == MeasureMode.MEASURE_LENGTH || this.getMeasureMode() == MeasureMode.MEASURE_VERTICAL_RANGE || this.getMeasureMode() == MeasureMode.MEASURE_HEIGHT) {
            // Each ruler's points are appended to one flat list and its size is kept. For example,
            // rulers of 2 and 3 points give 5 points and counts {2, 3}.
            endRuler();
            List<List<Vector3>> vector3s = boundaryCollectionList();
            measureDatas = new ArrayList<>();
            pointCounts = new int[vector3s.size()];
            for (int i = 0; i < vector3s.size(); i++) {
                measureDatas.addAll(vector3s.get(i));
                pointCounts[i] = vector3s.get(i).size();
            }
            deleteAllRuler();
        }
        else {
            // Every other mode takes the points returned by endRuler.
            measureDatas = endRuler();
        }

        // Without points the dataset is left untouched.
        if (measureDatas == null || measureDatas.size() == 0) {
            return;
        }

        for (int i = 0; i < measureDatas.size(); i++) {
            Vector3 vector3 = measureDatas.get(i);
            float[] points = {vector3.x, vector3.y, vector3.z};
            //点数据转换
            Point2D p2D = arControl.getARTranslaterHelper().transformARToMercator(points);
            point2Ds.add(p2D);
        }
        // Reprojects only when the dataset is not spherical Mercator, using geocentric translation
        // with default parameters.
        if (!datasetVector.getPrjCoordSys().isSame(new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR))) {
            //将Mercator坐标转换为数据集坐标系
            CoordSysTranslator.convert(point2Ds, new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR), datasetVector.getPrjCoordSys(), new CoordSysTransParameter(), CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);
        }
        Recordset recordset = datasetVector.getRecordset(false, CursorType.DYNAMIC);
        // A null recordset returns early, and the points gathered above are dropped.
        if (recordset == null) {
            return;
        }
        recordset.moveLast();  // 将RecordSet移到末尾，以实现在最后面添加数据
        recordset.edit();
        // The geometry type depends on the mode. A mode not matched below still opens, updates and
        // closes the recordset without adding records.
        if (this.getMeasureMode() == MeasureMode.DRAW_POINT) {

            for (int i = 0; i < point2Ds.getCount(); i++) {
                recordset.moveNext();
                Point2D point2D = point2Ds.getItem(i);
                GeoPoint geoPoint = new GeoPoint(point2D.getX(), point2D.getY());

                geoStyle.setMarkerSize(new Size2D(2, 3));  // 设置点标识符大小
                geoStyle.setLineColor(new com.torrerio.data.Color(255, 0, 0));
                geoPoint.setStyle(geoStyle);
                recordset.addNew(geoPoint);
            }

        } else if (this.getMeasureMode() == MeasureMode.DRAW_AREA || this.getMeasureMode() == MeasureMode.MEASURE_AREA_CONTINUOUS) {
            GeoRegion geoRegion = new GeoRegion();
            // All points form one part of a single region.
            geoRegion.addPart(point2Ds);

            geoStyle.setLineColor(new com.torrerio.data.Color(255, 0, 0));
            geoStyle.setLineWidth(1);
            geoStyle.setFillForeColor(new com.torrerio.data.Color(255, 160, 122));
            geoStyle.setFillBackColor(new com.torrerio.data.Color(255, 160, 122));
            geoStyle.setFillOpaqueRate(30);
            geoRegion.setStyle(geoStyle);

            recordset.moveNext();
            recordset.addNew(geoRegion);
            // The region is committed here, and update runs once more after the branches.
            recordset.update();

            geoRegion.dispose();
        } else if (this.getMeasureMode() == MeasureMode.DRAW_LINE || this.getMeasureMode() == MeasureMode.MEASURE_LENGTH_CONTINUOUS

        ) {
            // Copies every point into a new collection that becomes one line part.
            int size = point2Ds.getCount();
            Point2Ds currentPoints = new Point2Ds();
            GeoLine geoLine = new GeoLine();
            for (int i = 0; i < size; i++) {
                currentPoints.add(point2Ds.getItem(i));
            }

            geoLine.addPart(currentPoints);

            geoStyle.setLineColor(new com.torrerio.data.Color(255, 0, 0));
            geoStyle.setLineWidth(1);
            geoStyle.setFillForeColor(new com.torrerio.data.Color(255, 160, 122));
            geoStyle.setFillBackColor(new com.torrerio.data.Color(255, 160, 122));
            geoStyle.setFillOpaqueRate(30);
            geoLine.setStyle(geoStyle);
            recordset.moveNext();
            recordset.addNew(geoLine);
            geoLine.dispose();
        } else if (this.getMeasureMode() == MeasureMode.MEASURE_LENGTH || this.getMeasureMode() == MeasureMode.MEASURE_VERTICAL_RANGE || this.getMeasureMode() == MeasureMode.MEASURE_HEIGHT) {
            //添加几何对象
            int base = 0, top = 0;
            for (int i = 0; i < pointCounts.length; i++) {
                int geoPointCount = pointCounts[i];
                base = top;
                top += geoPointCount;
                Point2Ds currentPoints = new Point2Ds();
                GeoLine geoLine = new GeoLine();
                for (int j = 0; j < geoPointCount; j++) {
                    currentPoints.add(point2Ds.getItem(base++));
                }
                geoLine.addPart(currentPoints);

                geoStyle.setLineColor(new com.torrerio.data.Color(255, 0, 0));
                geoStyle.setLineWidth(1);
                geoStyle.setFillForeColor(new com.torrerio.data.Color(255, 160, 122));
                geoStyle.setFillBackColor(new com.torrerio.data.Color(255, 160, 122));
                geoStyle.setFillOpaqueRate(30);
                geoLine.setStyle(geoStyle);
                recordset.moveNext();
                recordset.addNew(geoLine);
                geoLine.dispose();
            }
        }

        // Commits the added records, then closes and releases the recordset.
        recordset.update();
        recordset.close();
        recordset.dispose();
    }
}

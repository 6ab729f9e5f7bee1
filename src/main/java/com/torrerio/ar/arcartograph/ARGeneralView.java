/*
 * Shows positions collected in AR on a small 2D map inside a rounded white frame, and stores
 * finished shapes in a temporary UDB datasource. AR code drives it through ARCollectionListener.
 * Adding and deleting positions edits an in-progress vertex list that refreshCurrent previews on
 * the tracking layer, while a submit turns a point list into a point, line, region, circle or
 * rectangle record in one CAD dataset. ARCore x and z always become map x and −z. The constructor
 * creates the datasource on a background thread, the dataset is created when first needed, and
 * dispose closes the map and deletes the temporary files.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torrerio.RNUtils.AppInfo;
import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.EngineType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Size2D;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.Layer;
import com.torrerio.mapping.LayerSettingVector;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ARGeneralView extends FrameLayout implements ARCollectionListener {

    private Workspace m_workspace = null;
    private Datasource m_datasource = null;
    private DatasetVector m_dataset = null;
    private MapView m_mapView = null;
    /**
     * In-progress vertices in map coordinates; refreshCurrent redraws them, while a cancel, a
     * non-empty submit or a delete-all empties them.
     */
    private Point2Ds m_currentPnts = null;
    /**
     * Record IDs of submitted geometries in the order they were added, used as an undo stack by
     * onDeleteLastARGeometry.
     */
    private List<Integer> m_geoIds = new ArrayList<>();
    Context m_context = null;
    /**
     * Style for submitted points; it is also set as the CAD layer's vector setting.
     */
    private GeoStyle m_pntStyle = null;
    /**
     * Style for submitted lines, regions, circles and rectangles.
     */
    private GeoStyle m_geoStyle = null;
    /**
     * Style for the in-progress preview and its vertex markers, with larger markers (5 by 5) than
     * the submitted styles.
     */
    private GeoStyle m_editStyle = null;
    /**
     * Half the side of the view box set around the newest vertex; 0 makes refreshCurrent fit the
     * whole shape instead, and the default 0.3 gives a 0.6 by 0.6 box.
     */
    float m_viewRadius = 0.3f;
    /**
     * View bounds worked out by the latest submit; it is reset to null first, so a point list too
     * short for its type causes no zoom.
     */
    private Rectangle2D rect = null;
    /**
     * Creates the datasource and dataset; initializeWith waits for it to finish.
     */
    private Thread m_createThread = null;
    /**
     * The latest onDeleteAllARGeometries thread; dispose waits for it before closing the map.
     */
    private Thread m_deleteThread = null;

    public ARGeneralView(Context context) {
        super(context);
        m_context = context;
        onCreate();
    }

    /**
     * Empties the dataset and preview, closes the map, disposes the workspace, then removes the
     * ARData.udb and ARData.udd pair so nothing stays for the next session.
     */
    public void dispose() {

        // Deletion runs on its own thread; it must finish before the map and workspace close.
        onDeleteAllARGeometries();
        try {
            m_deleteThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        m_mapView.getMapControl().getMap().close();
        m_workspace.dispose();
        // Same folder and file names as onCreate; both places must change together.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppInfo.getAppType() + "/User/Customer/Data/Temp/" ;
        String udbPath = filePath + "ARData.udb";
        String uddPath =  filePath + "ARData.udd";

        File udbFile = new File(udbPath);
        if (udbFile.exists()) {
            udbFile.delete();
        }

        File uddFile = new File(uddPath);
        if (uddFile.exists()) {
            uddFile.delete();
        }

    }

    /**
     * Sets up the workspace, map view, styles and rounded frame; the datasource and dataset are
     * built on a separate thread.
     */
    private void onCreate() {
        m_workspace = new Workspace();
        m_mapView = new MapView(m_context);
        Map map = m_mapView.getMapControl().getMap();
        map.setWorkspace(m_workspace);

        //创建目录以及文件
        m_createThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread, so m_datasource stays null until create returns;
                // initializeDataset needs it, and initializeWith waits for this thread.
                DatasourceConnectionInfo info = new DatasourceConnectionInfo();

                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppInfo.getAppType() + "/User/Customer/Data/Temp/" ;
                String udbPath = filePath + "ARData.udb";
                String uddPath =  filePath + "ARData.udd";

                info.setAlias("ARDatasource");
                info.setServer(udbPath);
                info.setEngineType(EngineType.UDB);

                File tempFile = new File(filePath);
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }

                File udbFile = new File(udbPath);
                // Files left by an earlier session are removed so create starts from an empty
                // datasource.
                if (udbFile.exists()) {
                    udbFile.delete();
                }

                File uddFile = new File(uddPath);
                if (uddFile.exists()) {
                    uddFile.delete();
                }

                m_datasource = m_workspace.getDatasources().create(info);
                // Creates the CAD dataset straight away, so later calls through initializeWith
                // find it already present.
                initializeDataset();
            }
        });
        m_createThread.start();
        // A new view starts with no submitted IDs and an empty vertex list.
        m_geoIds.clear();
        m_currentPnts = new Point2Ds();
        m_geoStyle = new GeoStyle();
        m_geoStyle.setMarkerSize(new Size2D(3,3));
        m_geoStyle.setLineWidth(0.5);
        m_geoStyle.setLineColor(new Color(253,223,127));
        m_geoStyle.setFillForeColor(new Color(253,232,165));
        m_editStyle = new GeoStyle();
        m_editStyle.setMarkerSize(new Size2D(5,5));
        m_editStyle.setLineWidth(0.5);
        m_editStyle.setLineColor(new Color(127,223,253));
        m_editStyle.setFillForeColor(new Color(165,232,253));
        m_pntStyle = new GeoStyle();
        m_pntStyle.setLineColor(new Color(255,0,0));
        m_pntStyle.setFillForeColor(new Color(255,0,0));
        m_pntStyle.setFillBackColor(new Color(255,0,0));
        m_pntStyle.setMarkerSize(new Size2D(3,3));

        float radius = 15;
        // Eight radii are an x and a y radius for each of the four corners; all set to 15 gives
        // evenly rounded corners.
        float[] outerRadii = {radius, radius, radius, radius, radius, radius,
                radius, radius};
        // 创建一个RoundRectShape类型的ShapeDrawable

        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(android.graphics.Color.argb(255, 255, 255, 255));
        drawable.getPaint().setStyle(Paint.Style.FILL);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A 10 px margin on each side leaves a rim of the white rounded background visible around
        // the map.
        params.setMargins(10,10,10,10);
        m_mapView.setLayoutParams(params);
        addView(m_mapView);
        this.setBackground(drawable);
    }

    /**
     * The geometry type is not used; every type goes into the one CAD dataset. Waits for the
     * constructor's thread first, as the datasource is null until it is done.
     */
    private void initializeWith(AR_GEOMETRY_TYPE geometryType) {
        try {
            m_createThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        initializeDataset();
    }

    /**
     * Creates at most one dataset while m_dataset stays non-null. A CAD dataset holds points,
     * lines and regions together, so every type can share it. It uses sphere Mercator and is added
     * to the map's layers with m_pntStyle.
     */
    private void initializeDataset() {
        if (m_dataset == null) {
            DatasetVectorInfo info = new DatasetVectorInfo("CAD", DatasetType.CAD);

            m_dataset = m_datasource.getDatasets().create(info);
            m_dataset.setPrjCoordSys(new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR));

            Layer layer = m_mapView.getMapControl().getMap().getLayers().add(m_dataset,true);
            LayerSettingVector vector = new LayerSettingVector();
            vector.setStyle(m_pntStyle);
            layer.setAdditionalSetting(vector);
        }
    }

    @Override
    public void onChangeViewRadius(float radius) {
        // Negative radii are clamped to 0, for example −1 becomes 0, which switches refreshCurrent
        // to fitting the whole shape.
        m_viewRadius = radius;
        if (radius < 0) {
            m_viewRadius = 0.0f;
        }
    }

    @Override
    public void onAddARPosition(float x, float y, float z, AR_GEOMETRY_TYPE collectionGeometryType) {
        // Makes sure the dataset exists before any drawing.
        initializeWith(collectionGeometryType);
        synchronized (this) {
            // ARCore y (height) is dropped; x and −z form the map point.
            m_currentPnts.add(new Point2D(x,-z));
        }
        refreshCurrent(collectionGeometryType);
    }

    @Override
    public void onDeleteLastARPosition(AR_GEOMETRY_TYPE collectionGeometryType) {
        boolean bDelete = false;
        synchronized (this) {
            int nCount = m_currentPnts.getCount();
            if (nCount > 0) {
                m_currentPnts.remove(nCount-1);
                bDelete = true;
            }
        }

        if (bDelete) {
            refreshCurrent(collectionGeometryType);
        }
    }

    /**
     * Rebuilds the preview from m_currentPnts. It clears the whole tracking layer, which also
     * removes the "location" marker, then draws the partial shape and one marker per vertex in
     * m_editStyle. It also moves the view: with m_viewRadius above 0 to a 2r by 2r box at the
     * newest vertex, otherwise to the shape's bounds inflated by 30% of their width and height, or
     * to a 1 by 1 box for a single vertex.
     */
    private void refreshCurrent(AR_GEOMETRY_TYPE collectionGeometryType) {
        m_mapView.getMapControl().getMap().getTrackingLayer().clear();

        synchronized (this) {
            switch (collectionGeometryType) {
                // NONE is previewed as a line, matching how a submit turns NONE into a point or a
                // line.
                case AR_GEO_NONE:
                case AR_GEO_LINE:
                    if (m_currentPnts.getCount() >= 2) {
                        GeoLine geoLine = new GeoLine(m_currentPnts);
                        geoLine.setStyle(m_editStyle);
                        m_mapView.getMapControl().getMap().getTrackingLayer().add(geoLine,"line");

                        if (this.m_viewRadius > 0) {
                            try {
                                // For example, radius 0.3 gives a 0.6 by 0.6 box built at the last
                                // vertex.
                                Rectangle2D lastRect = new Rectangle2D(m_currentPnts.getItem(m_currentPnts.getCount()-1),new Size2D(this.m_viewRadius * 2,this.m_viewRadius * 2));
                                m_mapView.getMapControl().getMap().setViewBounds(lastRect);
                            }catch (Exception e){
                                Log.d("wnmng","232");
                            }
                        }else {
                            Rectangle2D rect = geoLine.getBounds();
                            // Bounds of 10 by 4 give inflate(3, 1.2), so the shape keeps a margin
                            // around it.
                            rect.inflate(rect.getWidth() * 0.3,rect.getHeight() * 0.3);
                            m_mapView.getMapControl().getMap().setViewBounds(rect);
                        }
                    }else if (m_currentPnts.getCount()==1) {
                        if (this.m_viewRadius > 0) {
                            Rectangle2D lastRect = new Rectangle2D(m_currentPnts.getItem(m_currentPnts.getCount()-1),new Size2D(this.m_viewRadius * 2,this.m_viewRadius * 2));
                            m_mapView.getMapControl().getMap().setViewBounds(lastRect);
                        }else {
                            Rectangle2D rect = new Rectangle2D(m_currentPnts.getItem(m_currentPnts.getCount()-1),new Size2D(1,1));
                            m_mapView.getMapControl().getMap().setViewBounds(rect);
                        }
                    }

                    // Vertex markers take the same tag as the shape they belong to.
                    for (int i = 0; i < m_currentPnts.getCount(); i++) {
                        Point2D point = m_currentPnts.getItem(i);
                        GeoPoint geoPoint = new GeoPoint(point);
                        geoPoint.setStyle(m_editStyle);
                        m_mapView.getMapControl().getMap().getTrackingLayer().add(geoPoint,"line");
                    }
                    break;
                // Circles and rectangles are previewed as plain polygons through their raw
                // vertices; the real circle or fourth corner is only built on submit.
                case AR_GEO_REGION:
                case AR_GEO_CIRCLE:
                case AR_GEO_RECT:
                    if (m_currentPnts.getCount() >= 3) {
                        GeoRegion geoRegion = new GeoRegion(m_currentPnts);
                        geoRegion.setStyle(m_editStyle);
                        m_mapView.getMapControl().getMap().getTrackingLayer().add(geoRegion,"region");

                        if (this.m_viewRadius > 0) {
                            Rectangle2D lastRect = new Rectangle2D(m_currentPnts.getItem(m_currentPnts.getCount()-1),new Size2D(this.m_viewRadius * 2,this.m_viewRadius * 2));
                            m_mapView.getMapControl().getMap().setViewBounds(lastRect);
                        }else {
                            Rectangle2D rect = geoRegion.getBounds();
                            rect.inflate(rect.getWidth() * 0.3,rect.getHeight() * 0.3);
                            m_mapView.getMapControl().getMap().setViewBounds(rect);
                        }
                    }else if (this.m_currentPnts.getCount()==2) {
                        GeoLine geoLine = new GeoLine(m_currentPnts);
                        geoLine.setStyle(m_editStyle);
                        m_mapView.getMapControl().getMap().getTrackingLayer().add(geoLine,"region");

                        if (this.m_viewRadius > 0) {
                            Rectangle2D lastRect = new Rectangle2D(m_currentPnts.getItem(m_currentPnts.getCount()-1),new Size2D(this.m_viewRadius * 2,this.m_viewRadius * 2));
                            m_mapView.getMapControl().getMap().setViewBounds(lastRect);
                        }else {
                            Rectangle2D rect = geoLine.getBounds();
                            rect.inflate(rect.getWidth() * 0.3,rect.getHeight() * 0.3);
                            m_mapView.getMapControl().getMap().setViewBounds(rect);
                        }
                    }else if (this.m_currentPnts.getCount()==1) {
                        if (this.m_viewRadius > 0) {
                            Rectangle2D lastRect = new Rectangle2D(m_currentPnts.getItem(m_currentPnts.getCount()-1),new Size2D(this.m_viewRadius * 2,this.m_viewRadius * 2));
                            m_mapView.getMapControl().getMap().setViewBounds(lastRect);
                        }else {
                            Rectangle2D rect = new Rectangle2D(m_currentPnts.getItem(m_currentPnts.getCount()-1),new Size2D(1,1));
                            m_mapView.getMapControl().getMap().setViewBounds(rect);
                        }
                    }

                    for (int i = 0; i < m_currentPnts.getCount(); i++) {
                        Point2D point = m_currentPnts.getItem(i);
                        GeoPoint geoPoint = new GeoPoint(point);
                        geoPoint.setStyle(m_editStyle);
                        m_mapView.getMapControl().getMap().getTrackingLayer().add(geoPoint,"region");
                    }
                    break;
                default:
                    break;
            }
        }
        // A single refresh after all tracking changes shows the new preview.
        m_mapView.getMapControl().getMap().refresh();
    }

    @Override
    public void onUpdateARLocationX(float x, float y, float z) {
        int index = m_mapView.getMapControl().getMap().getTrackingLayer().indexOf("location");
        if (index >= 0) {
            m_mapView.getMapControl().getMap().getTrackingLayer().remove(index);
        }
        GeoPoint geoPoint = new GeoPoint(x,-z);
        GeoStyle geoStyle = new GeoStyle();
        geoStyle.setLineColor(new Color(208,100,92));
        geoStyle.setFillForeColor(new Color(208,100,92));
        geoStyle.setFillBackColor(new Color(208,100,92));
        geoStyle.setMarkerSize(new Size2D(10,10));
        geoPoint.setStyle(geoStyle);
        m_mapView.getMapControl().getMap().getTrackingLayer().add(geoPoint,"location");
        m_mapView.getMapControl().getMap().setCenter(new Point2D(x,-z));
        m_mapView.getMapControl().getMap().refresh();
    }

    @Override
    public void onCancelARGeometry() {
        synchronized (this) {
            m_currentPnts.clear();
        }
        m_mapView.getMapControl().getMap().getTrackingLayer().clear();
    }

    @Override
    public void onSubmitARGeometry(List<Vector3> arrPnt3Ds, AR_GEOMETRY_TYPE geometryType) {
        rect = null;
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty list returns at once and leaves the current preview and vertices as
                // they are.
                if (arrPnt3Ds.size() == 0) return;
                AR_GEOMETRY_TYPE currentGeometryType = geometryType;
                // NONE becomes a POINT for one point and a LINE for two or more.
                if (currentGeometryType == AR_GEOMETRY_TYPE.AR_GEO_NONE) {
                    if (arrPnt3Ds.size() == 1) {
                        currentGeometryType = AR_GEOMETRY_TYPE.AR_GEO_POINT;
                    }else {
                        currentGeometryType = AR_GEOMETRY_TYPE.AR_GEO_LINE;
                    }
                }
                initializeWith(currentGeometryType);
                synchronized (ARGeneralView.this) {
                    // The submitted points replace the preview, so the in-progress list and
                    // tracking layer are emptied first.
                    m_currentPnts.clear();
                }
                m_mapView.getMapControl().getMap().getTrackingLayer().clear();

                switch (currentGeometryType){
                    // Every point becomes its own record, and the view follows each one, ending on
                    // a 0.5 by 0.5 box at the last.
                    case AR_GEO_POINT:
                        if (arrPnt3Ds.size() < 1) break;
                        for (int i = 0; i < arrPnt3Ds.size(); i++) {
                            Vector3 vector3 = arrPnt3Ds.get(i);
                            GeoPoint geoPoint = new GeoPoint(vector3.x,-vector3.z);
                            geoPoint.setStyle(m_pntStyle);
                            Recordset recordset = m_dataset.getRecordset(true, CursorType.DYNAMIC);
                            recordset.addNew(geoPoint);
                            recordset.update();
                            m_geoIds.add(recordset.getID());
                            recordset.dispose();
                            rect = new Rectangle2D(geoPoint.getInnerPoint(),new Size2D(0.5,0.5));
                            m_mapView.getMapControl().getMap().setViewBounds(rect);
                        }
                        break;
                    case AR_GEO_LINE:
                        if (arrPnt3Ds.size() < 2) break;
                        Point2Ds arrPnt = new Point2Ds();
                        for (int i = 0; i < arrPnt3Ds.size(); i++) {
                            Vector3 vector3 = arrPnt3Ds.get(i);
                            arrPnt.add(new Point2D(vector3.x,-vector3.z));
                        }
                        GeoLine geoLine = new GeoLine(arrPnt);
                        geoLine.setStyle(m_geoStyle);
                        // addNew followed by update commits the record, and getID then gives the
                        // new ID for the undo stack before the recordset is disposed.
                        Recordset recordset = m_dataset.getRecordset(true, CursorType.DYNAMIC);
                        recordset.addNew(geoLine);
                        recordset.update();
                        m_geoIds.add(recordset.getID());
                        recordset.dispose();
                        rect = geoLine.getBounds();
                        rect.inflate(rect.getWidth() * 0.3,rect.getHeight() * 0.3);
                        m_mapView.getMapControl().getMap().setViewBounds(rect);
                        break;
                    case AR_GEO_REGION:
                        if (arrPnt3Ds.size() < 3) break;
                        arrPnt = new Point2Ds();
                        for (int i = 0; i < arrPnt3Ds.size(); i++) {
                            Vector3 vector3 = arrPnt3Ds.get(i);
                            arrPnt.add(new Point2D(vector3.x,-vector3.z));
                        }
                        GeoRegion geoRegion = new GeoRegion(arrPnt);
                        geoRegion.setStyle(m_geoStyle);
                        recordset = m_dataset.getRecordset(true,CursorType.DYNAMIC);
                        recordset.addNew(geoRegion);
                        recordset.update();
                        m_geoIds.add(recordset.getID());
                        recordset.dispose();
                        rect = geoRegion.getBounds();
                        rect.inflate(rect.getWidth() * 0.3,rect.getHeight() * 0.3);
                        m_mapView.getMapControl().getMap().setViewBounds(rect);
                        break;
                    case AR_GEO_CIRCLE:
                        // The first point is the centre and the second sets the radius; any
                        // further points are ignored.
                        if (arrPnt3Ds.size() < 2) break;
                        arrPnt = new Point2Ds();
                        for (int i = 0; i < 2; i++) {
                            Vector3 vector3 = arrPnt3Ds.get(i);
                            arrPnt.add(new Point2D(vector3.x,-vector3.z));
                        }
                        Point2D p1 = arrPnt.getItem(0);
                        Point2D p2 = arrPnt.getItem(1);
                        // For example, centre (0,0) and second point (3,4) give a radius of 5.
                        double rad =  Math.sqrt( (p2.getX()-p1.getX())*(p2.getX()-p1.getX()) + (p2.getY()-p1.getY())*(p2.getY()-p1.getY()) );
                        float dInfo = (float) rad;

                        Point2Ds arrPoint = new Point2Ds();
                        // 72 steps of 5° cover 360°; sin feeds x and cos feeds y, so j = 0 gives
                        // (cx, cy + r), j = 18 gives (cx + r, cy), and the ring runs clockwise
                        // from the top.
                        for (int j = 0; j < 72; j++) {
                            // 每步5度（弧度）
                            double angle = j * 0.08726646259971647;
                            float xtemp = (float) Math.sin(angle);
                            float ytemp = (float) Math.cos(angle);
                            Point2D pnt = new Point2D(p1.getX() + xtemp * dInfo,p1.getY() + ytemp * dInfo);
                            arrPoint.add(pnt);
                        }
                        geoRegion = new GeoRegion(arrPoint);
                        geoRegion.setStyle(m_geoStyle);
                        recordset = m_dataset.getRecordset(true,CursorType.DYNAMIC);
                        recordset.addNew(geoRegion);
                        recordset.update();
                        m_geoIds.add(recordset.getID());
                        recordset.dispose();
                        rect = geoRegion.getBounds();
                        rect.inflate(rect.getWidth() * 0.3,rect.getHeight() * 0.3);
                        // For circles and rectangles the view moves only through the posted
                        // handler below.
                        break;
                    case AR_GEO_RECT:
                        // Only the first three points are used; the fourth corner p4 = p3 + p1 −
                        // p2 completes a parallelogram, so (0,0), (2,0), (2,1) gives (0,1).
                        if (arrPnt3Ds.size() < 3) break;
                        arrPnt = new Point2Ds();
                        for (int i = 0; i < 3; i++) {
                            Vector3 vector3 = arrPnt3Ds.get(i);
                            arrPnt.add(new Point2D(vector3.x,-vector3.z));
                        }
                        p1 = arrPnt.getItem(0);
                        p2 = arrPnt.getItem(1);
                        Point2D p3 = arrPnt.getItem(2);
                        Point2D p4 = new Point2D(p3.getX()+p1.getX()-p2.getX(),p3.getY()+p1.getY()-p2.getY());
                        arrPnt.add(p4);
                        geoRegion = new GeoRegion(arrPnt);
                        geoRegion.setStyle(m_geoStyle);
                        recordset = m_dataset.getRecordset(true,CursorType.DYNAMIC);
                        recordset.addNew(geoRegion);
                        recordset.update();
                        m_geoIds.add(recordset.getID());
                        recordset.dispose();
                        rect = geoRegion.getBounds();
                        rect.inflate(rect.getWidth() * 0.3,rect.getHeight() * 0.3);
                        break;
                    default:
                        break;
                }

                // View changes are posted to the main looper because this code runs on a worker
                // thread.
                if (rect != null) {
                    new Handler(Looper.getMainLooper()).post(()->{
                        m_mapView.getMapControl().getMap().setViewBounds(rect);
                        m_mapView.getMapControl().getMap().refresh();
                    });
                }

            }
        });

        th.start();

    }

    @Override
    public void onDeleteLastARGeometry(AR_GEOMETRY_TYPE geometryType) {
        int nCount = m_geoIds.size();
        if (nCount > 0) {
            int geoID = m_geoIds.get(nCount -1);
            m_geoIds.remove(nCount -1);
            Recordset recordset = m_dataset.query(new int[]{geoID},CursorType.DYNAMIC);
            recordset.deleteAll();
            recordset.update();
            recordset.dispose();

            if (nCount > 1) {
                int lastID = m_geoIds.get(nCount-2);
                Recordset record = m_dataset.query(new int[]{lastID},CursorType.STATIC);
                if (record.getGeometry().getType() == GeometryType.GEOPOINT) {
                    Point2D pnt = record.getGeometry().getInnerPoint();
                    Rectangle2D rect = new Rectangle2D(pnt,new Size2D(5,5));
                    m_mapView.getMapControl().getMap().setViewBounds(rect);
                }else {
                    Rectangle2D rect = record.getBounds();
                    rect.inflate(rect.getWidth() * 0.3,rect.getHeight() * 0.3);
                    m_mapView.getMapControl().getMap().setViewBounds(rect);
                }
                record.dispose();
            }
            m_mapView.getMapControl().getMap().refresh();
        }
    }

    @Override
    public void onDeleteAllARGeometries() {

        m_deleteThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // A view just made may not have its dataset yet.
                initializeWith(AR_GEOMETRY_TYPE.AR_GEO_NONE);
                Recordset recordset = m_dataset.getRecordset(false,CursorType.DYNAMIC);
                recordset.deleteAll();
                recordset.update();
                recordset.dispose();
                m_geoIds.clear();

                synchronized (ARGeneralView.this) {
                    m_currentPnts.clear();
                }
                m_mapView.getMapControl().getMap().getTrackingLayer().clear();
                m_mapView.getMapControl().getMap().refresh();
            }
        });
        m_deleteThread.start();
    }
}

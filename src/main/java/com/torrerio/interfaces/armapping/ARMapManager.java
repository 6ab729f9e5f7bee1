/*
 * Connects React Native calls to an AR map scene. Each add method looks up a named layer through
 * the RCTARMapView singleton's ARControl and checks the layer type, and where an int is passed,
 * the element type too. It then places the element with getForm and appends it to the layer
 * dataset through ARRecordset, returning false on a mismatch or a caught exception. Line drawing
 * keeps state across calls: addARLinePoint feeds points to ARControl and pins their height in
 * yPostion, while addARLineElement and exitAddARLine close the session and reset that height.
 * exportMap and importMap move a map XML and the files it references between the user's ARMap
 * folder and a portable folder, rewriting every path tag. The remaining methods convert layers and
 * animator parameters to and from bridge maps.
 */
package com.torrerio.interfaces.armapping;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.torrerio.RNUtils.AppInfo;
import com.torrerio.RNUtils.FileManager;
import com.torrerio.armapping.AR3DLayer;
import com.torrerio.armapping.ARControl;
import com.torrerio.armapping.ARDrawing;
import com.torrerio.armapping.AREffectLayer;
import com.torrerio.armapping.ARElementLayer;
import com.torrerio.armapping.ARLayer;
import com.torrerio.armapping.ARLayerType;
import com.torrerio.armapping.ARSceneLayer;
import com.torrerio.armapping.animation.ARAnimatorParameter;
import com.torrerio.armapping.animation.NodeAnimationParameter;
import com.torrerio.data.ARAlbum;
import com.torrerio.data.ARAttributeAlbum;
import com.torrerio.data.ARBarChart;
import com.torrerio.data.ARBrochor;
import com.torrerio.data.ARBubbleText;
import com.torrerio.data.ARChartItem;
import com.torrerio.data.ARElementPOI;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.ARElementType;
import com.torrerio.data.ARLine;
import com.torrerio.data.ARMarkerLine;
import com.torrerio.data.ARMedia;
import com.torrerio.data.ARModel;
import com.torrerio.data.ARPieChart;
import com.torrerio.data.ARRecordset;
import com.torrerio.data.ARSandTable;
import com.torrerio.data.ARSandTableAlbum;
import com.torrerio.data.ARViedoAlbum;
import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.Point3D;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.data.WorkspaceConnectionInfo;
import com.torrerio.data.WorkspaceType;
import com.torrerio.hiar.ARPose;
import com.torrerio.realspace.Action3D;
import com.torrerio.realspace.Layer3Ds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Every method reaches the AR scene through RCTARMapView.getInstance().getARControl(), so the view
 * must be set up first. Methods wrapped in try/catch turn any failure, including a layer name that
 * is not found, into false or null. addBarChart, addARPieChart, addAnimation and the converters
 * have no catch, so their exceptions reach the caller.
 */
public class ARMapManager {
    /**
     * Height shared by the points of the line being drawn when they are taken from the camera
     * position; -1 marks it as not yet set. addARLineElement and exitAddARLine reset it so the
     * next line starts fresh.
     */
    private float yPostion = -1;
    public boolean addARMedia(String layerName, int type, String content, ReadableMap translationParams) {
        try {
            ARLayer arLayer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
            // The int from the bridge is mapped to an ARElementType constant; anything thrown
            // while parsing lands in the catch and gives false.
            ARElementType arElementType = (ARElementType) com.torrerio.data.Enum.parse(ARElementType.class, type);
            if(arLayer instanceof ARElementLayer && (arElementType == ARElementType.AR_IMAGE || arElementType == ARElementType.AR_VIDEO || arElementType == ARElementType.AR_WEBVIEW)){
                float[] translation = new float[3];
                float[] direction = new float[3];
                // getForm fills translation with the explicit x/y/z from translationParams or with
                // the point 0.5 in front of the camera. It fills direction with a yaw-only
                // rotation that turns the element toward the camera.
                getForm(translationParams, translation, direction);
                // A dynamic recordset over the layer's vector dataset is the target the new
                // element is written into.
                Recordset recordset = ((DatasetVector) ((ARElementLayer) arLayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
                Point3D point3D = new Point3D(translation[0],translation[1],translation[2] );
                String path = content;
                if(path.indexOf("content://")==0){
                    Uri uri=Uri.parse(path);
                    // The column index is looked up by name below, so the order of the projection
                    // entries does not affect which value is read.
                    String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA };
                    // A null cursor or an empty result makes the following calls throw, which the
                    // outer catch turns into false.
                    Cursor cursor = RCTARMapView.getInstance().getARControl().getContext().getContentResolver().query(uri, projection, null, null, null);
                    try {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Only the first row is read; the URI names a single item, so its DATA column
                        // holds the file path handed to ARMedia.
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                ARMedia media = new ARMedia(point3D, path, arElementType);
                // getForm always sets the x and z rotations to 0, so only the y value turns the
                // element.
                media.setRotateX(direction[0]);
                media.setRotateY(direction[1]);
                media.setRotateZ(direction[2]);
                return ARRecordset.addARElement(media, recordset);

            }
            // Reached when the layer is not an element layer or the type is not one of the three
            // media kinds.
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores content as an AR_TEXT ARMedia on a text layer. A missing layer makes getType throw,
     * giving false.
     */
    public boolean addARText(String layerName, String content, ReadableMap translationParams) {
        try {
            ARLayer arLayer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
            // The cast to ARElementLayer below relies on text layers being element layers; if the
            // cast fails, the catch returns false.
            if (arLayer.getType() == ARLayerType.AR_TEXT_LAYER) {
                float[] translation = new float[3];
                float[] direction = new float[3];
                getForm(translationParams, translation, direction);
                Recordset recordset = ((DatasetVector) ((ARElementLayer) arLayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
                Point3D point3D = new Point3D(translation[0],translation[1],translation[2] );
                // The same ARMedia type is used for media files; here content is the text itself
                // rather than a path.
                ARMedia media = new ARMedia(point3D, content, ARElementType.AR_TEXT);
                media.setRotateX(direction[0]);
                media.setRotateY(direction[1]);
                media.setRotateZ(direction[2]);
                return ARRecordset.addARElement(media, recordset);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same gate and placement as addARText, but the element is an ARBubbleText built from content.
     */
    public boolean addARBubbleText(String layerName, String content, ReadableMap translationParams) {
        try {
            ARLayer arLayer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
            if (arLayer.getType() == ARLayerType.AR_TEXT_LAYER) {
                float[] translation = new float[3];
                float[] direction = new float[3];
                getForm(translationParams, translation, direction);
                Recordset recordset = ((DatasetVector) ((ARElementLayer) arLayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
                Point3D point3D = new Point3D(translation[0],translation[1],translation[2] );
                ARBubbleText text = new ARBubbleText(point3D, content);
                text.setRotateX(direction[0]);
                text.setRotateY(direction[1]);
                text.setRotateZ(direction[2]);
                return ARRecordset.addARElement(text, recordset);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds a single vertex to the line that ARControl is collecting; nothing is written to the
     * dataset until addARLineElement runs. Only line and marker-line layers accept points. The
     * point comes from explicit coordinates, the camera-front point, or, when the "foucus" key is
     * present, from the camera position with a controlled height.
     */
    public boolean addARLinePoint(String layerName, ReadableMap translationParams) {
        try {
            ARControl arControl = RCTARMapView.getInstance().getARControl();
            ARLayer arLayer = arControl.getARMap().getLayers().get(layerName);
            if (arLayer.getType() == ARLayerType.AR_LINE_LAYER || arLayer.getType() == ARLayerType.AR_MARKER_LINE_LAYER) {
                float[] translation = new float[3];
                float[] direction = new float[3];
                // Coordinates may be nested under "translation" or sit at the top level of the
                // map; a null map falls through to getForm's camera-front point.
                ReadableMap translation_params = translationParams != null && translationParams.hasKey("translation") ? translationParams.getMap("translation") : translationParams;
                getForm(translation_params, translation, direction);
                if (translationParams != null && translationParams.hasKey("foucus")) {
                    // Composing the pose with a zero translation and extracting the translation
                    // yields the camera position itself. This differs from the point 0.5 ahead
                    // that getForm uses.
                    ARPose foucusPoint = RCTARMapView.getInstance().getARControl().getCurrentPose().compose(ARPose.makeTranslation(0, 0, 0)).extractTranslation();
                    float[] foucus = new float[3];
                    // Writes x, y, z of the camera position into foucus starting at index 0.
                    foucusPoint.getTranslation(foucus, 0);
                    translation[0] = foucus[0];
                    translation[2] = foucus[2];
                    // With "updatefoucus" the height copies the first point in ARControl's
                    // boundary list, so new vertices stay level with where the line began. An
                    // empty list makes get(0) throw, and the method returns false.
                    if(translationParams.hasKey("updatefoucus")){
                        foucus[1] = arControl.getBoundaryList().get(0).y; //改为线图层的y值
                    }
                    else {
                        // The first focused point fixes yPostion and later points reuse it. For
                        // example, if the first camera y is 1.4 and the next is 1.6, both vertices
                        // get y 1.4, keeping the line level.
                        if (yPostion == -1) {
                            translation[1] = foucus[1]; //如果y值没有被赋值，才以第一个添加的点初始化y值
                            yPostion = foucus[1];
                        } else {
                            foucus[1] = yPostion;
                        }
                    }
                    // The vertex passed on is foucus itself, so its x and z are the camera's and
                    // its y is the height chosen above.
                    translation = foucus;
                }
                // The point is handed to ARControl only. The returned true means the point was
                // accepted, not that anything was stored.
                arControl.addLinePoint(new Vector3(translation[0],translation[1],translation[2]) );
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Ends a drawing session without saving: it clears the shared height, zeroes ARControl's count
     * of newly edited points and refreshes the layer.
     */
    public boolean exitAddARLine(String layerName){
        try {
            // The height is reset before the layer lookup, so it is cleared even when the layer is
            // missing and the method returns false.
            yPostion = -1;
            ARControl arControl = RCTARMapView.getInstance().getARControl();
            ARLayer arLayer = arControl.getARMap().getLayers().get(layerName);
            arControl.setEditNewPointCount(0);
            arLayer.refresh();
            return true;
        }
        catch (Exception e){
            return  false;
        }
    }

    /**
     * Turns the points collected in ARControl into one stored line element, plain or marker
     * depending on the layer type. The cast to ARElementLayer runs before the type check, so a
     * non-element layer throws and returns false.
     */
    public boolean addARLineElement(String layerName) {
        try {
            ARControl arControl = RCTARMapView.getInstance().getARControl();
            ARLayer arLayer = arControl.getARMap().getLayers().get(layerName);
            Recordset recordset = ((DatasetVector) ((ARElementLayer) arLayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
            List<Vector3> linePoints = arControl.getBoundaryList();

            // true is returned once the element has been passed to addARElement; that call's own
            // boolean is not passed on here.
            if (arLayer.getType() == ARLayerType.AR_LINE_LAYER) {
                ARLine line = new ARLine(linePoints);
                ARRecordset.addARElement(line, recordset);
                // Clearing the height after saving lets the next line take its height from its own
                // first focused point.
                yPostion = -1;
                return true;
            } else if (arLayer.getType() == ARLayerType.AR_MARKER_LINE_LAYER) {
                // Point size 0.03 and interval 0.1 are set on the layer's shared style before the
                // marker line is added, so they apply to that layer's style object as a whole.
                ARElementStyle style = ((ARElementLayer) arLayer).getStyle();
                style.setPointSize(0.03);
                style.setPointInterval(0.1);
                ARMarkerLine line = new ARMarkerLine(linePoints);
                ARRecordset.addARElement(line, recordset);
                yPostion = -1;
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a photo album on a widget layer when type parses to AR_ALBUM. Photos and their
     * timestamps are collected into two lists kept in step by index.
     */
    public boolean addARWidget(String layerName, int type, ReadableArray photos, String title, ReadableMap translationParams) {
        try {
            ArrayList<String> photoList = new ArrayList<String>();
            ArrayList<Integer> timeList = new ArrayList<Integer>();
            // A null photos array or an entry missing uri or timestamp throws and returns false,
            // even before the layer is checked.
            for (int i = 0; i < photos.size(); i++) {
                // An entry is either {node:{image:{uri}, timestamp}} or {uri, timestamp}; both
                // yield the same uri and timestamp.
                if (photos.getMap(i).hasKey("node")) { //图片数据可能包在node字段中
                    String uri1 = photos.getMap(i).getMap("node").getMap("image").getString("uri");
                    if (uri1.indexOf("file://") == 0) {
                        uri1 = uri1.substring(7);
                    }
                    photoList.add(uri1);
                    timeList.add(photos.getMap(i).getMap("node").getInt("timestamp"));
                }
                else {
                    String uri2 = photos.getMap(i).getString("uri");
                    if (uri2.indexOf("file://") == 0) {
                        uri2 = uri2.substring(7);
                    }
                    photoList.add(uri2);
                    timeList.add(photos.getMap(i).getInt("timestamp"));
                }
            }
            ARLayer arlayer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
            ARElementType albumtype = (ARElementType) com.torrerio.data.Enum.parse(ARElementType.class, type);
            // Both conditions must hold; a widget layer with any other element type returns false.
            if (arlayer.getType() == ARLayerType.AR_WIDGET_LAYER && albumtype == ARElementType.AR_ALBUM) {
                float[] translation = new float[3];
                float[] direction = new float[3];
                getForm(translationParams, translation, direction);
                Recordset recordset = ((DatasetVector) ((ARElementLayer) arlayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
                Point3D point3D = new Point3D(translation[0], translation[1], translation[2]);
                // Held as ARElementPOI for the shared rotation setters, then cast back to ARAlbum
                // for the album-specific fields.
                ARElementPOI media = new ARAlbum(point3D);
                media.setRotateX(direction[0]);
                media.setRotateY(direction[1]);
                media.setRotateZ(direction[2]);
                ((ARAlbum) media).setPhotos(photoList);
                ((ARAlbum) media).setAlbumName(title);
                // The timestamps line up index by index with the photos passed to setPhotos.
                media.setTime(timeList);
                return ARRecordset.addARElement(media, recordset);

            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same photo unwrapping as addARWidget, without timestamps, producing an ARAttributeAlbum when
     * type parses to AR_ATTRIBUTE_ALBUM.
     */
    public boolean addARAttributeWidget(String layerName, int type, ReadableArray photos, String title, ReadableMap translationParams) {
        try {
            ArrayList<String> photoList = new ArrayList<String>();
            for (int i = 0; i < photos.size(); i++) {
                if (photos.getMap(i).hasKey("node")) { //图片数据可能包在node字段中
                    String uri1 = photos.getMap(i).getMap("node").getMap("image").getString("uri");
                    if (uri1.indexOf("file://")==0){
                        uri1 = uri1.substring(7);
                    }
                    photoList.add(uri1);
                }
                else {
                    String uri2 = photos.getMap(i).getString("uri");
                    if (uri2.indexOf("file://")==0){
                        uri2 = uri2.substring(7);
                    }
                    photoList.add(uri2);
                }
            }
            ARLayer arlayer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
            ARElementType albumtype = (ARElementType) com.torrerio.data.Enum.parse(ARElementType.class, type);
            // The photo list is built before this check, so a malformed photos array fails with
            // false even for the wrong layer.
            if (arlayer.getType() == ARLayerType.AR_WIDGET_LAYER && albumtype == ARElementType.AR_ATTRIBUTE_ALBUM) {
                float[] translation = new float[3];
                float[] direction = new float[3];
                getForm(translationParams,translation,direction);
                Recordset recordset = ((DatasetVector)((ARElementLayer) arlayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
                Point3D point3D = new Point3D(translation[0],translation[1],translation[2] );
                ARElementPOI media = new ARAttributeAlbum(point3D);
                media.setRotateX(direction[0]);
                media.setRotateY(direction[1]);
                media.setRotateZ(direction[2]);
                ((ARAttributeAlbum) media).setPhotos( photoList);
                ((ARAttributeAlbum) media).setAlbumName( title);
                return ARRecordset.addARElement(media, recordset);

            }
            return false;
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * Same photo unwrapping as the other albums; accepted only for AR_VIDEO_ALBUM on a widget
     * layer. videoChange is passed unchanged to setVideoType.
     */
    public boolean addARVideoAlbum(String layerName,int type, ReadableArray photos,String Title, int videoChange, ReadableMap translationParams){
        try {
            ArrayList<String> photoList = new ArrayList<String>();
            for (int i = 0; i < photos.size(); i++) {
                if (photos.getMap(i).hasKey("node")) { //图片数据可能包在node字段中
                    String uri1 = photos.getMap(i).getMap("node").getMap("image").getString("uri");
                    if (uri1.indexOf("file://") == 0) {
                        uri1 = uri1.substring(7);
                    }
                    photoList.add(uri1);
                }
                else {
                    String uri2 = photos.getMap(i).getString("uri");
                    if (uri2.indexOf("file://") == 0) {
                        uri2 = uri2.substring(7);
                    }
                    photoList.add(uri2);
                }
            }
            ARLayer arlayer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
            ARElementType albumtype = (ARElementType) com.torrerio.data.Enum.parse(ARElementType.class, type);
            // A non-widget layer or any other element type returns false without creating the
            // album.
            if (arlayer.getType() == ARLayerType.AR_WIDGET_LAYER && albumtype == ARElementType.AR_VIDEO_ALBUM) {
                float[] translation = new float[3];
                float[] direction = new float[3];
                getForm(translationParams, translation, direction);
                Recordset recordset = ((DatasetVector) ((ARElementLayer) arlayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
                Point3D point3D = new Point3D(translation[0], translation[1], translation[2]);
                ARElementPOI media = new ARViedoAlbum(point3D);
                media.setRotateX(direction[0]);
                media.setRotateY(direction[1]);
                media.setRotateZ(direction[2]);
                ((ARViedoAlbum) media).setPhotos(photoList);
                ((ARViedoAlbum) media).setAlbumName(Title);
                ((ARViedoAlbum) media).setVideoType(videoChange);
                return ARRecordset.addARElement(media, recordset);

            }
            return false;
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * Creates an ARBrochor that carries only a title, gated on a widget layer and the AR_BROCHOR
     * type.
     */
    public boolean addARBrochore(String layerName,int type, String Title, ReadableMap translationParams){
        try {
            ARLayer arlayer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
            ARElementType albumtype = (ARElementType) com.torrerio.data.Enum.parse(ARElementType.class, type);
            // The title is the only content; no photo list is read.
            if (arlayer.getType() == ARLayerType.AR_WIDGET_LAYER && albumtype == ARElementType.AR_BROCHOR) {
                float[] translation = new float[3];
                float[] direction = new float[3];
                getForm(translationParams, translation, direction);
                Recordset recordset = ((DatasetVector) ((ARElementLayer) arlayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
                Point3D point3D = new Point3D(translation[0], translation[1], translation[2]);
                ARElementPOI media = new ARBrochor(point3D);
                media.setRotateX(direction[0]);
                media.setRotateY(direction[1]);
                media.setRotateZ(direction[2]);
                ((ARBrochor) media).setAlbumName(Title);
                return ARRecordset.addARElement(media, recordset);

            }
            return false;
        }
        catch (Exception e){
            return false;
        }
    }

    public boolean addARSandTableAlbum(String layerName,ReadableArray photos,String Title, ReadableMap translationParams){
        try {
            ARLayer arlayer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
            ArrayList<String> photoList= new ArrayList<String>();
            for (int i=0; i<photos.size(); i++){
                // A non-string entry throws and returns false.
                photoList.add(photos.getString(i));
            }
            if (arlayer.getType() == ARLayerType.AR_WIDGET_LAYER) {
                float[] translation = new float[3];
                float[] direction = new float[3];
                getForm(translationParams, translation, direction);
                Recordset recordset = ((DatasetVector) ((ARElementLayer) arlayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
                Point3D point3D = new Point3D(translation[0], translation[1], translation[2]);
                ARElementPOI media = new ARSandTableAlbum(point3D);
                media.setRotateX(direction[0]);
                media.setRotateY(direction[1]);
                media.setRotateZ(direction[2]);
                media.setPhotos(photoList);
                media.setAlbumName(Title);
                return ARRecordset.addARElement(media, recordset);

            }
            return false;
        }
        catch (Exception e){
            return false;
        }
    }
    /**
     * Builds a bar chart from data shaped as {data:[{name, value, color}], unit}. There is no
     * catch, so a missing layer, a missing key or a non-numeric value throws to the caller instead
     * of returning false.
     */
    public boolean addBarChart(String layerName, ReadableMap data, ReadableMap translationParams) {
        ARLayer arlayer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
        ARElementType albumtype = ARElementType.AR_BAR_CHART;
        if (arlayer.getType() == ARLayerType.AR_WIDGET_LAYER) {
            float[] translation = new float[3];
            float[] direction = new float[3];
            getForm(translationParams, translation, direction);
            Recordset recordset = ((DatasetVector) ((ARElementLayer) arlayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
            Point3D point3D = new Point3D(translation[0], translation[1], translation[2]);
            List<ARChartItem> items = new ArrayList<ARChartItem>();
            // Each entry becomes one ARChartItem in array order, which is the order passed to the
            // chart.
            ReadableArray data_arr = data.getArray("data");
            int count = data_arr.size();
            for (int i = 0; i < count; i++) {
                ReadableMap item = data_arr.getMap(i);
                String name = item.getString("name");
                // value arrives as a string and is parsed here; for example, "12.5" becomes 12.5f,
                // and "abc" throws NumberFormatException.
                float value = Float.parseFloat(item.getString("value"));
                String color = item.getString("color");
                ARChartItem chartItem = new ARChartItem(name, value, color);
                items.add(chartItem);
            }
            ARBarChart chart = new ARBarChart(point3D, items);
            // The unit is read and set after the chart is built from its items.
            String unit = data.getString("unit");
            chart.setUnit(unit);
            chart.setRotateX(direction[0]);
            chart.setRotateY(direction[1]);
            chart.setRotateZ(direction[2]);
            return ARRecordset.addARElement(chart, recordset);
        }
        return false;
    }
    /**
     * Same item parsing as addBarChart, but data is the item array itself and no unit is set.
     * Errors are not caught here either.
     */
    public boolean addARPieChart(String layerName, ReadableArray data, ReadableMap translationParams) {
        ARLayer arlayer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
        if (arlayer.getType() == ARLayerType.AR_WIDGET_LAYER) {
            float[] translation = new float[3];
            float[] direction = new float[3];
            getForm(translationParams, translation, direction);
            Recordset recordset = ((DatasetVector) ((ARElementLayer) arlayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
            Point3D point3D = new Point3D(translation[0], translation[1], translation[2]);
            List<ARChartItem> items = new ArrayList<ARChartItem>();
            int count = data.size();
            for (int i = 0; i < count; i++) {
                ReadableMap item = data.getMap(i);
                String name = item.getString("name");
                // The string-to-float rule is the same as for bar charts.
                float value = Float.parseFloat(item.getString("value"));
                String color = item.getString("color");
                ARChartItem chartItem = new ARChartItem(name, value, color);
                items.add(chartItem);
            }
            ARPieChart chart = new ARPieChart(point3D, items);
            chart.setRotateX(direction[0]);
            chart.setRotateY(direction[1]);
            chart.setRotateZ(direction[2]);
            return ARRecordset.addARElement(chart, recordset);
        }
        return false;
    }

    /**
     * Places a model file on a model layer. Unlike the media elements, the position is a
     * GeoPoint3D.
     */
    public boolean addARModel(String layerName, String modelPath, ReadableMap translationParams) {
        try {
            ARLayer arLayer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
            if (arLayer.getType() == ARLayerType.AR_MODEL_LAYER) {
                float[] translation = new float[3];
                float[] direction = new float[3];
                getForm(translationParams, translation, direction);
                Recordset recordset = ((DatasetVector) ((ARElementLayer) arLayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
                // GeoPoint3D is the point type that ARModel takes here; the coordinates are the
                // same getForm values.
                GeoPoint3D point3D = new GeoPoint3D(translation[0], translation[1], translation[2]);
                ARElementPOI model = new ARModel(point3D, modelPath);
                model.setRotateX(direction[0]);
                model.setRotateY(direction[1]);
                model.setRotateZ(direction[2]);
                return ARRecordset.addARElement(model, recordset);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same gate and placement as addARModel, but the element is an ARSandTable built from
     * sandModelPath.
     */
    public boolean addARSandTable(String layerName, String sandModelPath, ReadableMap translationParams) {
        try {
            ARLayer arLayer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
            // Sand tables share the model layer type, so a layer of any other type returns false.
            if (arLayer.getType() == ARLayerType.AR_MODEL_LAYER) {
                float[] translation = new float[3];
                float[] direction = new float[3];
                getForm(translationParams, translation, direction);
                Recordset recordset = ((DatasetVector) ((ARElementLayer) arLayer).getDataset()).getRecordset(false, CursorType.DYNAMIC);
                GeoPoint3D point3D = new GeoPoint3D(translation[0], translation[1], translation[2]);
                ARElementPOI model = new ARSandTable(point3D, sandModelPath);
                model.setRotateX(direction[0]);
                model.setRotateY(direction[1]);
                model.setRotateZ(direction[2]);
                return ARRecordset.addARElement(model, recordset);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the file workspace at filePath as the AR map's 3D workspace and adds a scene layer for
     * its first scene. It then registers that layer and one AR3DLayer per scene layer with
     * ARRecordset. Returns null when the workspace cannot be opened or attached, when layer
     * creation fails, or when anything throws.
     */
    public ARSceneLayer addSceneLayer(String dataSourceName, String datasetName, String filePath, ReadableMap translationParams) {
        ARSceneLayer sceneLayer = null;
        try {
            Workspace workspace = new Workspace();
            WorkspaceConnectionInfo sxwuWorkspaceConnectionInfo = new WorkspaceConnectionInfo();
            sxwuWorkspaceConnectionInfo.setServer(filePath);
            sxwuWorkspaceConnectionInfo.setType(WorkspaceType.SXWU);
            ARControl arControl = RCTARMapView.getInstance().getARControl();
            if (workspace.open(sxwuWorkspaceConnectionInfo)) {
                // The dataset is looked up in the AR map's own datasources, not in the workspace
                // just opened; a missing datasource throws and null is returned.
                Dataset dataset;
                try {
                    dataset = arControl.getARMap().getDatasources().get(dataSourceName).getDatasets().get(datasetName);
                } catch (Exception e) {
                    workspace.close();
                    workspace.dispose();
                    sxwuWorkspaceConnectionInfo.dispose();
                    return sceneLayer;
                }
                if (arControl.getARMap().setWorkspace3D(workspace)) {
                    // Pan is set as the scene's interaction mode as soon as the workspace is
                    // attached.
                    arControl.getSceneControl().setAction(Action3D.PAN3D);
                    // 获取文件偏移量
                    double x = 0, y = 0, z = 0;
                    // indexOf returns -1 when the datasource is absent; only a datasource and a
                    // dataset both named AR_SCENE supply an offset.
                    int hasScene = workspace.getDatasources().indexOf("AR_SCENE");
                    if (hasScene > -1 && workspace.getDatasources().get("AR_SCENE").getDatasets().indexOf("AR_SCENE") > -1) {
                        // Only the first record is read, through a static cursor.
                        Recordset recordset = ((DatasetVector) workspace.getDatasources().get("AR_SCENE").getDatasets().get("AR_SCENE")).getRecordset(false, CursorType.STATIC);
                        if (recordset.getRecordCount() > 0) {
                            recordset.moveFirst();
                            try {
                                // Axes are swapped and negated: x = -AR_SCENE_X, y = -AR_SCENE_Z,
                                // z = AR_SCENE_Y. For example, a record with X 10, Y 2, Z 5 gives
                                // the offset (-10, -5, 2). A missing field contributes 0.
                                if (recordset.getFieldInfos().indexOf("AR_SCENE_X") > -1) {
                                    x = -recordset.getDouble("AR_SCENE_X");
                                } else {
                                    x = 0;
                                }
                                if (recordset.getFieldInfos().indexOf("AR_SCENE_Z") > -1) {
                                    y = -recordset.getDouble("AR_SCENE_Z");
                                } else {
                                    y = 0;
                                }
                                if (recordset.getFieldInfos().indexOf("AR_SCENE_Y") > -1) {
                                    z = recordset.getDouble("AR_SCENE_Y");
                                } else {
                                    z = 0;
                                }
                            } catch (Exception e) {

                            }
                        }
                    }

                    float[] translation = new float[3];
                    float[] direction = new float[3];
                    getForm(translationParams, translation, direction);
                    Point3D point3D = new Point3D(translation[0], translation[1], translation[2]);
                    // The offset is added to the getForm point; for example, (0, 0, -0.5) plus
                    // (-10, -5, 2) gives (-10, -5, 1.5).
                    point3D.setX(point3D.getX() + x);
                    point3D.setY(point3D.getY() + y);
                    point3D.setZ(point3D.getZ() + z);
                    // Only the workspace's first scene is used; a workspace with no scenes throws
                    // here, giving null.
                    sceneLayer = arControl.getARMap().getLayers().add(dataset, workspace.getScenes().get(0), point3D, direction);
                    if (sceneLayer != null) {
                        ARRecordset.addARSceneLayer(sceneLayer);
                        Layer3Ds layer3Ds = arControl.getSceneControl().getScene().getLayers();
                        // Every layer the scene control's scene holds at this moment is wrapped as
                        // an AR3DLayer under the new scene layer and registered.
                        for (int i = 0; i < layer3Ds.getCount(); i++) {
                            AR3DLayer _3dLayer = sceneLayer.add(layer3Ds.get(i), dataset);
                            ARRecordset.addAR3DLayer(_3dLayer);
                        }
                    } else {
                        // Without a scene layer, the workspace is closed and disposed; on success
                        // it stays open.
                        workspace.close();
                        workspace.dispose();
                    }
                } else {
                    workspace.close();
                    workspace.dispose();

                }
            }
            // Reached whether or not the workspace opened; the connection info is not needed after
            // open.
            sxwuWorkspaceConnectionInfo.dispose();
            return sceneLayer;
        } catch (Exception e) {
            return sceneLayer;
        }
    }

    /**
     * Opens an online scene by URL and name instead of a workspace file, then adds and registers
     * layers as addSceneLayer does. Returns null when the scene does not open or anything throws.
     */
    public ARSceneLayer addSceneLayerOnline(String dataSourceName, String datasetName, String filePath, String sceneName, ReadableMap translationParams, ReadableMap positionParams) {
        ARSceneLayer sceneLayer = null;
        try {
            ARControl arControl = RCTARMapView.getInstance().getARControl();
            Dataset dataset = arControl.getARMap().getDatasources().get(dataSourceName).getDatasets().get(datasetName);
            // Nothing is added when openOnlineScene returns false; null is returned.
            if (arControl.getARMap().openOnlineScene(filePath, sceneName)) {
                double x = 0, y = 0, z = 0;
                // Offsets come from positionParams with the same axis swap as the file case: x =
                // -x, y = -z, z = y. For example, {x:3, y:1, z:4} gives (-3, -4, 1). Missing keys
                // leave 0.
                if (positionParams != null) {
                    if (positionParams.hasKey("x")) {
                        x = -positionParams.getDouble("x");
                    }
                    if (positionParams.hasKey("z")) {
                        y = -positionParams.getDouble("z");
                    }

                    if (positionParams.hasKey("y")) {
                        z = positionParams.getDouble("y");
                    }
                }
                float[] translation = new float[3];
                float[] direction = new float[3];
                getForm(translationParams, translation, direction);
                Point3D point3D = new Point3D(translation[0], translation[1], translation[2]);
                point3D.setX(point3D.getX() + x);
                point3D.setY(point3D.getY() + y);
                point3D.setZ(point3D.getZ() + z);
                // The scene is referenced by name here rather than by a scene object.
                sceneLayer = arControl.getARMap().getLayers().add(dataset, sceneName, point3D, direction);
                if (sceneLayer != null) {
                    ARRecordset.addARSceneLayer(sceneLayer);
                    // As in addSceneLayer, each current scene layer becomes a registered AR3DLayer
                    // child.
                    Layer3Ds layer3Ds = arControl.getSceneControl().getScene().getLayers();
                    for (int i = 0; i < layer3Ds.getCount(); i++) {
                        AR3DLayer _3dLayer = sceneLayer.add(layer3Ds.get(i), dataset);
                        ARRecordset.addAR3DLayer(_3dLayer);
                    }
                }
            }
            return sceneLayer;
        } catch (Exception e) {
            return sceneLayer;
        }
    }

    /**
     * Computes where to place new content and how to turn it. The position is the explicit x/y/z
     * when all three keys exist, otherwise a point 0.5 ahead of the camera. The rotation is a yaw
     * that faces the content toward the camera. Both arrays must hold at least three floats and
     * are overwritten.
     */
    public void getForm(ReadableMap params, float[] outTransLation, float[] outDirection) {
        ARPose cameraPose = RCTARMapView.getInstance().getARControl().getCurrentPose();
        // 中心的点为摄像机的位置
        float[] cameraPoint = new float[3];
        cameraPose.getTranslation(cameraPoint, 0);
        // All three keys are required; a map with only x and y falls back to the camera-front
        // point.
        if (params != null && params.hasKey("x") && params.hasKey("y") && params.hasKey("z")) {
            // For example, {x:1, y:0, z:-2} places the content at (1, 0, -2) in world space.
            outTransLation[0] = (float) params.getDouble("x");
            outTransLation[1] = (float) params.getDouble("y");
            outTransLation[2] = (float) params.getDouble("z");
        } else {
            //取相机前方0.5处的点
            ARPose focusPose = cameraPose.compose(ARPose.makeTranslation(0, 0, -0.5f)).extractTranslation();
            float[] focusPoint = new float[3];
            focusPose.getTranslation(focusPoint, 0);
            //对焦的点为屏幕中心点，在世界坐标系位置，即要添加内容的位置
            outTransLation[0] = focusPoint[0];
            outTransLation[1] = focusPoint[1];
            outTransLation[2] = focusPoint[2];
        }

        // 使添加的内容一直都面向摄像机位置
        Quaternion quaternion = Quaternion.lookRotation(
                Vector3.subtract(new Vector3(outTransLation[0], outTransLation[1], outTransLation[2]),
                        new Vector3(cameraPoint[0], cameraPoint[1], cameraPoint[2])),
                Vector3.up());

        // lookRotation aims along the camera-to-content vector, with world up as the up reference;
        // toAngles turns the quaternion into per-axis angles.
        Vector3 vector3 = ARDrawing.toAngles(quaternion);
        // 只保留绕y轴的旋转
        outDirection[0] = 0;
        outDirection[1] = vector3.y;
        outDirection[2] = 0;
    }

    /**
     * Builds a NodeAnimationParameter from bridge data and registers it with the AR map's
     * resources, returning that call's int. Returns -1 when name or type is missing. There is no
     * outer catch, so a wrongly typed field throws to the caller.
     */
    public int addAnimation(ReadableMap data) {
        if (data.hasKey("name") && data.hasKey("type")) {
            NodeAnimationParameter parameter = new NodeAnimationParameter();
            parameter.setName(data.getString("name"));
            // The comparison ignores case, so "rotation" and "Rotation" both select ROTATION;
            // every other value becomes TRANSLATION.
            String type = data.getString("type").toUpperCase();
            if (type.equals("ROTATION")) {
                parameter.setType(NodeAnimationParameter.Type.ROTATION);
            } else {
                parameter.setType(NodeAnimationParameter.Type.TRANSLATION);
            }

            if (data.hasKey("duration")) {
                // The double is cast to long, dropping any fraction; for example, 1500.7 becomes
                // 1500.
                parameter.setDuration((long) data.getDouble("duration"));
            }

            if (data.hasKey("delay")) {
                parameter.setStartDelay((long) data.getDouble("delay"));
            }

            if (data.hasKey("clockwise")) {
                parameter.setClockwise(data.getBoolean("clockwise"));
            }

            if (data.hasKey("repeatCount")) {
                parameter.setRepeatCount(data.getInt("repeatCount"));
            }

            if (data.hasKey("repeatMode")) {
                parameter.setRepeatMode(data.getInt("repeatMode"));
            }

            if (data.hasKey("rotationAxis")) {
                ReadableMap vector = data.getMap("rotationAxis");
                try {
                    // A vector missing a component throws inside this try and is ignored, so the
                    // parameter keeps its previous rotation axis.
                    parameter.setRotationAxis(new Vector3((float) vector.getDouble("x"),
                            (float) vector.getDouble("y"),
                            (float) vector.getDouble("z")));
                } catch (Exception ex) {
                }
            }

            if (data.hasKey("startPosition")) {
                ReadableMap vector = data.getMap("startPosition");
                try {
                    // The start position follows the same rule: an incomplete vector is skipped
                    // silently.
                    parameter.setStartPosition(new Vector3((float) vector.getDouble("x"),
                            (float) vector.getDouble("y"),
                            (float) vector.getDouble("z")));
                } catch (Exception ex) {
                }
            }
            // Direction and distance must both be present for an end position to be set.
            if (data.hasKey("direction") && data.hasKey("distance")) {
                String direction = data.getString("direction");
                double distance = data.getDouble("distance");
                try {
                    // "y" selects Y and "z" selects Z; any other string, including uppercase "Y",
                    // leaves the default X.
                    NodeAnimationParameter.Direction direction1 = NodeAnimationParameter.Direction.X;
                    if (direction.equals("y")) {
                        direction1 = NodeAnimationParameter.Direction.Y;
                    }
                    if (direction.equals("z")) {
                        direction1 = NodeAnimationParameter.Direction.Z;
                    }
                    // The distance is narrowed to float before being passed with the chosen axis.
                    parameter.setEndPosition(direction1, (float) distance);
                } catch (Exception ex) {

                }
            }
            return RCTARMapView.getInstance().getARControl().getARMap().getARResources().addAnimation(parameter);

        }
        return -1;
    }

    //导出AR地图
    public boolean exportMap(String armapPath, String exportPath) {
        // Copies a map and the files it references into exportPath. Files go to Resource, and
        // datasources and their .udd companions go to Datasource, while each path tag becomes
        // relative. The rewritten XML is saved as exportPath/armapPath. Returns the writeFile
        // result, or false after printing any exception.
        boolean result = false;
        try {
            String userName = AppInfo.getUserName();
            String rootpath = AppInfo.getRootPath();
            String sdCardRootPath1 = exportPath + "/Resource";
            String sdCardRootPath2 = exportPath + "/Datasource";
            File exportResourceFile = new File(sdCardRootPath1);
            File exportDatasourceFile = new File(sdCardRootPath2);
            exportResourceFile.mkdirs();
            exportDatasourceFile.mkdirs();

            // The source map lives under external storage, then the app root path, then User/<user
            // name>/Data/ARMap/; armapPath is relative to that folder.
            String sdCardRootPathAtARResource = Environment.getExternalStorageDirectory().getAbsolutePath() + rootpath + "/User/" + userName + "/Data/ARMap/";
            String filename = sdCardRootPathAtARResource + armapPath;
            File fileName0 = new File(filename);
            // 读取地图文件
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity expansion and external entities are turned off, so the parser does not load
            // outside content referenced by the map file; a parser that rejects these features is
            // used as is.
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(fileName0);
            document.getDocumentElement().normalize();

            //修改地图内数据源文件路径
            NodeList nodeList = document.getElementsByTagName("DatasourceServer");
            for (int i = 0; i < nodeList.getLength(); i++) {
                String path = nodeList.item(i).getTextContent();
                File sourcePathFile = new File(path);
                // Only existing regular files are copied; a tag naming a missing file keeps its
                // original text.
                if (sourcePathFile.exists() && sourcePathFile.isFile()) {
                    String sourcePath = path;
                    String destPath = sdCardRootPath2 + "/" + sourcePathFile.getName();
                    FileManager.getInstance().copy(sourcePath, destPath);
                    // The tag keeps only the file name, which importMap later resolves against the
                    // Datasource folder.
                    nodeList.item(i).setTextContent(sourcePathFile.getName());//替换为文件名
                }
                // The companion file swaps the last four characters for ".udd"; for example,
                // "/d/city.udb" yields "/d/city.udd". It is copied whenever it exists, independent
                // of the main file.
                String path2 = path.substring(0, path.length() - 4) + ".udd";
                File sourcePathFile2 = new File(path2);
                if (sourcePathFile2.exists() && sourcePathFile2.isFile()) {
                    String sourcePath = path2;
                    String destPath = sdCardRootPath2 + "/" + sourcePathFile2.getName();
                    FileManager.getInstance().copy(sourcePath, destPath);
                }
            }
            //修改地图内图片路径
            nodeList = document.getElementsByTagName("ImagePath");
            for (int i = 0; i < nodeList.getLength(); i++) {
                String path = nodeList.item(i).getTextContent();
                File sourcePathFile = new File(path);
                // Images are flattened into Resource by file name, and the tag becomes just that
                // name.
                if (sourcePathFile.exists() && sourcePathFile.isFile()) {
                    String sourcePath = path;
                    String destPath = sdCardRootPath1 + "/" + sourcePathFile.getName();
                    FileManager.getInstance().copy(sourcePath, destPath);
                    nodeList.item(i).setTextContent(sourcePathFile.getName());//替换为文件名
                }
            }
            //修改地图内视频路径
            nodeList = document.getElementsByTagName("VideoPath");
            for (int i = 0; i < nodeList.getLength(); i++) {
                String path = nodeList.item(i).getTextContent();
                File sourcePathFile = new File(path);
                // Videos follow the same rule as images.
                if (sourcePathFile.exists() && sourcePathFile.isFile()) {
                    String sourcePath = path;
                    String destPath = sdCardRootPath1 + "/" + sourcePathFile.getName();
                    FileManager.getInstance().copy(sourcePath, destPath);
                    nodeList.item(i).setTextContent(sourcePathFile.getName());
                }
            }
            //修改动态模型路径
            nodeList = document.getElementsByTagName("DynamicModelPath");
            for (int i = 0; i < nodeList.getLength(); i++) {
                String path = nodeList.item(i).getTextContent();
                File sourcePathFile = new File(path);
                if (sourcePathFile.exists() && sourcePathFile.isFile()) {
                    String sourcePath = path;
                    if (path.toLowerCase().endsWith("glb")) {
                        String destPath = sdCardRootPath1 + "/" + sourcePathFile.getName();
                        FileManager.getInstance().copy(sourcePath, destPath);
                        nodeList.item(i).setTextContent(sourcePathFile.getName());
                    } else {
                        File file = sourcePathFile.getParentFile();
                        FileManager.getInstance().copy(file.getPath(), sdCardRootPath1 + "/" + file.getName());
                        nodeList.item(i).setTextContent(file.getName() + "/" + sourcePathFile.getName());
                    }
                }
            }
            //修改特效文件路径
            nodeList = document.getElementsByTagName("EffectPath");
            for (int i = 0; i < nodeList.getLength(); i++) {
                String path = nodeList.item(i).getTextContent();
                File sourcePathFile = new File(path);
                // Effect files are single files, copied by name into Resource.
                if (sourcePathFile.exists() && sourcePathFile.isFile()) {
                    String sourcePath = path;
                    String destPath = sdCardRootPath1 + "/" + sourcePathFile.getName();
                    FileManager.getInstance().copy(sourcePath, destPath);
                    nodeList.item(i).setTextContent(sourcePathFile.getName());
                }
            }
            //修改本地3D模型路径
            nodeList = document.getElementsByTagName("Model3DPath");
            for (int i = 0; i < nodeList.getLength(); i++) {
                String path = nodeList.item(i).getTextContent();
                File sourcePathFile = new File(path);
                if (sourcePathFile.exists() && sourcePathFile.isFile()) {
                    File file = sourcePathFile.getParentFile();
                    FileManager.getInstance().copy(file.getPath(), sdCardRootPath1 + "/" + file.getName());
                    nodeList.item(i).setTextContent(file.getName() + "/" + sourcePathFile.getName());
                }
            }

            // The document is normalized again after the text edits and serialized through an
            // identity Transformer into memory before being written.
            document.getDocumentElement().normalize();
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource domSource = new DOMSource(document);
            StreamResult result1 = new StreamResult(new ByteArrayOutputStream());
            transformer.transform(domSource, result1);
            String xmlString = result1.getOutputStream().toString();
            // The map keeps its original relative name under exportPath.
            result = FileManager.getInstance().writeFile(xmlString, exportPath + "/" + armapPath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    //导入AR地图
    public boolean importMap(String exportMapPath) {
        // Reverses exportMap. The map file's parent folder must hold the Resource and Datasource
        // folders; referenced files are copied into the user's ARDatasource and ARResource
        // folders, and each tag is rewritten to the new absolute path. The map is saved under a
        // free name in ARMap. Returns the writeFile result, or false after printing any exception.
        boolean result = false;
        try {
            String userName = AppInfo.getUserName();
            String rootpath = AppInfo.getRootPath();
            File file = new File(exportMapPath);
            String externalPath = file.getParent();
            String resourcePath = externalPath + "/Resource/";
            String datasourcePath = externalPath + "/Datasource/";
            String sdCardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String sdCardRootPathForMap = sdCardRootPath + rootpath + "/User/" + userName + "/Data/ARMap/";
            String sdCardRootPathForDatasource = sdCardRootPath + rootpath + "/User/" + userName + "/Data/ARDatasource/";
            String sdCardRootPathForResource = sdCardRootPath + rootpath + "/User/" + userName + "/Data/ARResource/";
            // The three user folders are created on first import.
            if (!new File(sdCardRootPathForMap).exists()) {
                new File(sdCardRootPathForMap).mkdirs();
            }
            if (!new File(sdCardRootPathForDatasource).exists()) {
                new File(sdCardRootPathForDatasource).mkdirs();
            }
            if (!new File(sdCardRootPathForResource).exists()) {
                new File(sdCardRootPathForResource).mkdirs();
            }
            // A clashing map name gets a numbered suffix; for example, if city.xml exists, the
            // import is saved as city_1.xml.
            String importMapPath = getAvailableName(sdCardRootPathForMap + file.getName(), false);

            // Resources go into a folder named after the chosen map file without its extension;
            // for example, ".../ARMap/city_1.xml" gives "ARResource/city_1/".
            String importResourcePath = sdCardRootPathForResource + importMapPath.substring(importMapPath.lastIndexOf("/") + 1, importMapPath.lastIndexOf(".")) + "/";
            new File(importResourcePath).mkdirs();
            // 读取地图文件
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The parser is set up the same way as in exportMap.
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(file);
            document.getDocumentElement().normalize();

            //修改地图内数据源文件路径
            NodeList nodeList = document.getElementsByTagName("DatasourceServer");
            for (int i = 0; i < nodeList.getLength(); i++) {
                // Tag text is taken as relative to the export's Datasource folder.
                String path = datasourcePath + "/" + nodeList.item(i).getTextContent();
                File sourcePathFile = new File(path);
                // isInFolder keeps the copy inside Datasource. A tag like "../../other.udb"
                // resolves outside it, so it is skipped and its text left unchanged.
                if (sourcePathFile.exists() && sourcePathFile.isFile() && isInFolder(datasourcePath, sourcePathFile)) {
                    String sourcePath = path;
                    // Datasources get a free numbered name so an import never overwrites an
                    // existing one; the tag becomes that absolute path.
                    String destPath = getAvailableName(sdCardRootPathForDatasource + sourcePathFile.getName(), false);
                    FileManager.getInstance().copy(sourcePath, destPath);
                    nodeList.item(i).setTextContent(destPath);//直接替换数据源属性名为地址；
                }
                // The .udd companion is found by swapping the last four characters, checked
                // against the same folder and given its own free name.
                String path2 = path.substring(0, path.length() - 4) + ".udd";
                File sourcePathFile2 = new File(path2);
                if (sourcePathFile2.exists() && sourcePathFile2.isFile() && isInFolder(datasourcePath, sourcePathFile2)) {
                    String sourcePath = path2;
                    String destPath = getAvailableName(sdCardRootPathForDatasource + sourcePathFile2.getName(), false);
                    FileManager.getInstance().copy(sourcePath, destPath);
                }
            }
            //修改地图内图片路径
            nodeList = document.getElementsByTagName("ImagePath");
            for (int i = 0; i < nodeList.getLength(); i++) {
                String path = resourcePath + nodeList.item(i).getTextContent();
                File sourcePathFile = new File(path);
                // Resource entries must also resolve inside the export's Resource folder before
                // they are copied.
                if (sourcePathFile.exists() && sourcePathFile.isFile() && isInFolder(resourcePath, sourcePathFile)) {
                    String sourcePath = path;
                    // Images land in the map's own resource folder under their file name, and the
                    // tag becomes the absolute copy path.
                    String destPath = importResourcePath + sourcePathFile.getName();
                    FileManager.getInstance().copy(sourcePath, destPath);
                    nodeList.item(i).setTextContent(importResourcePath + sourcePathFile.getName());//直接替换图片属性名为地址；
                }
            }
            //修改地图内视频路径
            nodeList = document.getElementsByTagName("VideoPath");
            for (int i = 0; i < nodeList.getLength(); i++) {
                String path = resourcePath + nodeList.item(i).getTextContent();
                File sourcePathFile = new File(path);
                // Videos follow the same rule as images.
                if (sourcePathFile.exists() && sourcePathFile.isFile() && isInFolder(resourcePath, sourcePathFile)) {
                    String sourcePath = path;
                    String destPath = importResourcePath + sourcePathFile.getName();
                    FileManager.getInstance().copy(sourcePath, destPath);
                    nodeList.item(i).setTextContent(importResourcePath + sourcePathFile.getName());
                }
            }
            //修改动态模型路径
            nodeList = document.getElementsByTagName("DynamicModelPath");
            for (int i = 0; i < nodeList.getLength(); i++) {
                String originalPath = nodeList.item(i).getTextContent();
                String path = resourcePath + originalPath;
                File sourcePathFile = new File(path);
                if (sourcePathFile.exists() && sourcePathFile.isFile() && isInFolder(resourcePath, sourcePathFile)) {
                    String sourcePath = path;
                    // The .glb test uses the tag text as stored, matching how exportMap wrote it.
                    if (originalPath.toLowerCase().endsWith("glb")) {
                        String destPath = importResourcePath + sourcePathFile.getName();
                        FileManager.getInstance().copy(sourcePath, destPath);
                        nodeList.item(i).setTextContent(importResourcePath + sourcePathFile.getName());
                    } else {
                        File sourceFile = sourcePathFile.getParentFile();
                        FileManager.getInstance().copy(sourceFile.getPath(), importResourcePath + sourceFile.getName());
                        nodeList.item(i).setTextContent(importResourcePath + sourceFile.getName() + "/" + sourcePathFile.getName());
                    }
                }
            }
            //修改特效文件路径
            nodeList = document.getElementsByTagName("EffectPath");
            for (int i = 0; i < nodeList.getLength(); i++) {
                String path = resourcePath + nodeList.item(i).getTextContent();
                File sourcePathFile = new File(path);
                // Effect files are copied singly, like images.
                if (sourcePathFile.exists() && sourcePathFile.isFile() && isInFolder(resourcePath, sourcePathFile)) {
                    String sourcePath = path;
                    String destPath = importResourcePath + sourcePathFile.getName();
                    FileManager.getInstance().copy(sourcePath, destPath);
                    nodeList.item(i).setTextContent(importResourcePath + sourcePathFile.getName());
                }
            }
            //修改本地3D模型路径
            nodeList = document.getElementsByTagName("Model3DPath");
            for (int i = 0; i < nodeList.getLength(); i++) {
                String path = resourcePath + nodeList.item(i).getTextContent();
                File sourcePathFile = new File(path);
                if (sourcePathFile.exists() && sourcePathFile.isFile() && isInFolder(resourcePath, sourcePathFile)) {
                    // The model's parent folder is copied as a whole, mirroring exportMap's folder
                    // layout.
                    File sourceFile = sourcePathFile.getParentFile();
                    FileManager.getInstance().copy(sourceFile.getPath(), importResourcePath + sourceFile.getName());
                    nodeList.item(i).setTextContent(importResourcePath + sourceFile.getName() + "/" + sourcePathFile.getName());
                }
            }

            document.getDocumentElement().normalize();
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource domSource = new DOMSource(document);
            StreamResult result1 = new StreamResult(new ByteArrayOutputStream());
            transformer.transform(domSource, result1);
            String xmlString = result1.getOutputStream().toString();
            // The rewritten XML goes to the free name chosen above, not to the original file name.
            result = FileManager.getInstance().writeFile(xmlString, importMapPath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns path unchanged if nothing of the same kind is there; otherwise it tries name_1,
     * name_2 and so on before the extension. For example, with a.udb and a_1.udb present, it
     * returns a_2.udb. For files the path must contain a dot, since it is split at the last one.
     */
    private String getAvailableName(String path, boolean isFolder) {
        String nameWithoutExt;
        String ext;
        if (!isFolder) {
            int index = path.lastIndexOf(".");
            nameWithoutExt = path.substring(0, index);
            ext = path.substring(index);
        } else {
            // Folder paths are expected to end in "/"; one character is removed and the "/" is
            // added back after the number.
            nameWithoutExt = path.substring(0, path.length() - 1);
            ext = "/";
        }
        int index = 1;
        while (true) {
            File file = new File(path);
            if (!file.exists()) {
                break;
            } else if (isFolder != file.isDirectory()) {
                break;
            } else {
                path = nameWithoutExt + "_" + index + ext;
            }
            index++;
        }
        return path;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing, so a relative
     * escape is caught.
     */
    private boolean isInFolder(String folder, File file) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = file.getCanonicalPath();
        // The separator is appended so a sibling with a longer name does not match; "/data/Res"
        // does not accept "/data/Resource2/x".
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Turns a layer into a bridge map with type, name, caption and visibility, plus fields
     * specific to its subclass. Scene layers nest their child 3D layers by recursion.
     */
    public WritableMap getARLayerInfo(ARLayer layer) {
        WritableMap result = Arguments.createMap();
        // type is the enum's int value, but it is overwritten with -1 below when a data-backed
        // layer has no dataset.
        result.putInt("type", layer.getType().value());
        result.putString("name", layer.getName());
        result.putString("caption", layer.getCaption());
        if (layer instanceof ARElementLayer) {
            if (((ARElementLayer) layer).getDataset() == null) {
                result.putInt("type", -1);
            }
            result.putString("datasourceAlias", ((ARElementLayer) layer).getDatasouceAlias());
            result.putString("datasetName", ((ARElementLayer) layer).getDatasetName());
            result.putBoolean("isSelectable", ((ARElementLayer) layer).isSelectable());
            result.putDouble("maxVisibleBounds", ((ARElementLayer) layer).getMaxVisibleBounds());
            result.putDouble("minVisibleBounds", ((ARElementLayer) layer).getMinVisibleBounds());
            result.putDouble("maxAnimationBounds", ((ARElementLayer) layer).getMaxAnimationBounds());
            result.putDouble("minAnimationBounds", ((ARElementLayer) layer).getMinAnimationBounds());
            result.putInt("animationRepeatCount", ((ARElementLayer) layer).getAnimationRepeatCount());
        } else if (layer instanceof ARSceneLayer) {
            if (((ARSceneLayer) layer).getDataset() == null) {
                result.putInt("type", -1);
            }
            result.putString("datasourceAlias", ((ARSceneLayer) layer).getDatasouceAlias());
            result.putString("datasetName", ((ARSceneLayer) layer).getDatasetName());
            WritableArray ar3DLayers = Arguments.createArray();
            for (int i = 0; i < ((ARSceneLayer) layer).getCount(); i++) {
                // Each child is described by the same method, so every child map carries the
                // fields of its own subclass.
                ar3DLayers.pushMap(getARLayerInfo(((ARSceneLayer) layer).get(i)));
            }
            result.putArray("ar3DLayers", ar3DLayers);
        } else if (layer instanceof AR3DLayer) {
            if (((AR3DLayer) layer).getDataset() == null) {
                result.putInt("type", -1);
            }
            result.putString("datasourceAlias", ((AR3DLayer) layer).getDatasouceAlias());
            result.putString("datasetName", ((AR3DLayer) layer).getDatasetName());
            // The scene name is added only when the 3D layer belongs to a scene layer.
            if (((AR3DLayer) layer).getARSceneLayer() != null) {
                result.putString("sceneName", ((AR3DLayer) layer).getARSceneLayer().getSceneName());
            }
        } else if (layer instanceof AREffectLayer) {
            result.putDouble("maxVisibleBounds", ((AREffectLayer) layer).getMaxVisibleBounds());
            result.putDouble("minVisibleBounds", ((AREffectLayer) layer).getMinVisibleBounds());
            result.putDouble("secondsToPlay", ((AREffectLayer) layer).getSecondsToPlay());
            // Only the x and y of the effect layer's centre are exported.
            result.putDouble("layerCenterX", ((AREffectLayer) layer).getLayerCenter().getX());
            result.putDouble("layerCenterY", ((AREffectLayer) layer).getLayerCenter().getY());
        }

        result.putBoolean("isVisible", layer.isVisible());
        return result;
    }

    /**
     * Builds an ARAnimatorParameter from a bridge map. category, type and name are required. type
     * 1 reads a model animation by index with optional frame range, type 0 reads a node animation
     * whose nodeType chooses translations, rotation degrees or scales, and any other type is a
     * group parsed recursively from "animations". Missing required keys throw to the caller.
     */
    public ARAnimatorParameter getARAnimatorParameter(ReadableMap aRAnimatorParameter) {
        ARAnimatorParameter parameter = new ARAnimatorParameter();
        parameter.category = aRAnimatorParameter.getInt("category");
        parameter.type = aRAnimatorParameter.getInt("type");
        parameter.name = aRAnimatorParameter.getString("name");
        // Optional fields are left at the object's defaults when absent.
        if (aRAnimatorParameter.hasKey("order")) {
            parameter.playOrder = aRAnimatorParameter.getInt("order");
        }
        if (aRAnimatorParameter.hasKey("repeatCount")) {
            parameter.repeatCount = aRAnimatorParameter.getInt("repeatCount");
        }
        if (aRAnimatorParameter.hasKey("delay")) {
            parameter.delay = (float) aRAnimatorParameter.getDouble("delay");
        }
        // Model animations need layerName, elementID and modelAnimationIndex; duration and frames
        // are optional.
        if (parameter.type == ARAnimatorParameter.MODEL_TYPE) {
            parameter.layerName = aRAnimatorParameter.getString("layerName");
            parameter.elementID = aRAnimatorParameter.getInt("elementID");
            parameter.modelAnimationIndex = aRAnimatorParameter.getInt("modelAnimationIndex");
            if (aRAnimatorParameter.hasKey("duration")) {
                parameter.duration = (float) aRAnimatorParameter.getDouble("duration");
            }
            if (aRAnimatorParameter.hasKey("startFrame")) {
                parameter.startFrame = (float) aRAnimatorParameter.getDouble("startFrame");
            }
            if (aRAnimatorParameter.hasKey("endFrame")) {
                parameter.endFrame = (float) aRAnimatorParameter.getDouble("endFrame");
            }
        } else if (parameter.type == ARAnimatorParameter.NODE_TYPE) {
            parameter.layerName = aRAnimatorParameter.getString("layerName");
            parameter.elementID = aRAnimatorParameter.getInt("elementID");
            parameter.nodeType = aRAnimatorParameter.getInt("nodeType");
            if (aRAnimatorParameter.hasKey("duration")) {
                parameter.duration = (float) aRAnimatorParameter.getDouble("duration");
            }
            // nodeType 0 reads keyframe translations as {x,y,z} maps, appended in array order.
            if (parameter.nodeType == ARAnimatorParameter.NODE_TYPE_TRANSLATION) {
                ReadableArray translations = aRAnimatorParameter.getArray("translations");
                for (int i = 0; i < translations.size(); i++) {
                    Vector3 vector3 = new Vector3();
                    vector3.x = (float) translations.getMap(i).getDouble("x");
                    vector3.y = (float) translations.getMap(i).getDouble("y");
                    vector3.z = (float) translations.getMap(i).getDouble("z");
                    parameter.translations.add(vector3);
                }
            } else if (parameter.nodeType == ARAnimatorParameter.NODE_TYPE_ROTATION) {
                // For nodeType 1 the rotation axis is optional, but the degrees array is required.
                if (aRAnimatorParameter.hasKey("rotationAxis")) {
                    Vector3 vector3 = new Vector3();
                    vector3.x = (float) aRAnimatorParameter.getMap("rotationAxis").getDouble("x");
                    vector3.y = (float) aRAnimatorParameter.getMap("rotationAxis").getDouble("y");
                    vector3.z = (float) aRAnimatorParameter.getMap("rotationAxis").getDouble("z");
                    parameter.rotationAxis = vector3;
                }

                ReadableArray degrees = aRAnimatorParameter.getArray("degrees");
                for (int i = 0; i < degrees.size(); i++) {
                    float degree = (float) degrees.getDouble(i);
                    parameter.degrees.add(degree);
                }
            } else {
                ReadableArray scales = aRAnimatorParameter.getArray("scales");
                for (int i = 0; i < scales.size(); i++) {
                    Vector3 vector3 = new Vector3();
                    vector3.x = (float) scales.getMap(i).getDouble("x");
                    vector3.y = (float) scales.getMap(i).getDouble("y");
                    vector3.z = (float) scales.getMap(i).getDouble("z");
                    parameter.scales.add(vector3);
                }
            }
        } else {
            // A group holds child parameters, each parsed by this same method, so groups can nest;
            // for example, a type 2 group containing a type 1 and a type 0 yields two children.
            ReadableArray animations = aRAnimatorParameter.getArray("animations");
            for (int i = 0; i < animations.size(); i++) {
                ReadableMap item = animations.getMap(i);
                parameter.animations.add(getARAnimatorParameter(item));
            }
        }
        return parameter;
    }

    /**
     * Inverse of getARAnimatorParameter: writes the common fields, then the branch chosen by type
     * and nodeType, with the same keys the parser reads. Optional fields are always written, using
     * whatever values the parameter holds.
     */
    public WritableMap getARAnimatorMap(ARAnimatorParameter parameter) {
        WritableMap result = Arguments.createMap();
        result.putInt("category", parameter.category);
        result.putInt("type", parameter.type);
        result.putString("name", parameter.name);
        result.putInt("order", parameter.playOrder);
        result.putInt("repeatCount", parameter.repeatCount);
        result.putDouble("delay", parameter.delay);
        if (parameter.type == ARAnimatorParameter.MODEL_TYPE) {
            result.putString("layerName", parameter.layerName);
            result.putInt("elementID", parameter.elementID);
            result.putInt("modelAnimationIndex", parameter.modelAnimationIndex);
            result.putDouble("duration", parameter.duration);
            result.putDouble("startFrame", parameter.startFrame);
            result.putDouble("endFrame", parameter.endFrame);
        } else if (parameter.type == ARAnimatorParameter.NODE_TYPE) {
            result.putString("layerName", parameter.layerName);
            result.putInt("elementID", parameter.elementID);
            result.putInt("nodeType", parameter.nodeType);
            result.putDouble("duration", parameter.duration);
            if (parameter.nodeType == ARAnimatorParameter.NODE_TYPE_TRANSLATION) {
                WritableArray translations = Arguments.createArray();
                for (Vector3 vector3 : parameter.translations) {
                    WritableMap vector = Arguments.createMap();
                    vector.putDouble("x", vector3.x);
                    vector.putDouble("y", vector3.y);
                    vector.putDouble("z", vector3.z);
                    translations.pushMap(vector);
                }
                result.putArray("translations", translations);
            } else if (parameter.nodeType == ARAnimatorParameter.NODE_TYPE_ROTATION) {
                // The rotation axis is read directly, so a rotation parameter is expected to have
                // one set.
                WritableMap rotationAxis = Arguments.createMap();
                rotationAxis.putDouble("x", parameter.rotationAxis.x);
                rotationAxis.putDouble("y", parameter.rotationAxis.y);
                rotationAxis.putDouble("z", parameter.rotationAxis.z);
                result.putMap("rotationAxis", rotationAxis);

                WritableArray degrees = Arguments.createArray();
                for (float degree : parameter.degrees) {
                    degrees.pushDouble(degree);
                }
                result.putArray("degrees", degrees);
            } else {
                WritableArray scales = Arguments.createArray();
                for (Vector3 vector3 : parameter.scales) {
                    WritableMap vector = Arguments.createMap();
                    vector.putDouble("x", vector3.x);
                    vector.putDouble("y", vector3.y);
                    vector.putDouble("z", vector3.z);
                    scales.pushMap(vector);
                }
                result.putArray("scales", scales);
            }
        } else {
            // Child animations are written recursively, so a nested group comes back with the same
            // structure.
            WritableArray animations = Arguments.createArray();
            for (ARAnimatorParameter animation : parameter.animations) {
                animations.pushMap(getARAnimatorMap(animation));
            }
            result.putArray("animations", animations);
        }
        return result;
    }

}

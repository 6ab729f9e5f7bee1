/*
 * Converts AR scene elements to and from rows of vector datasets. getARElement and getPOI rebuild
 * lines, charts, media, models and albums from the record under the cursor, while addARElement,
 * update and remove write elements back or delete them. Every position passes through the
 * ARTranslateHelper kept in static state: an AR position, whose y is height, becomes Mercator x/y
 * plus a stored height, and the reverse on reading. setARMap must run before anything else,
 * because every conversion, resource lookup and map refresh uses what it stores. The AR_* columns
 * these methods touch are the ones declared by checkARElementLayerFieldInfo and
 * checkARSceneLayerFieldInfos.
 */
package com.torrerio.data;

import com.google.are.sceneform.math.Vector3;
import com.torrerio.armapping.AR3DLayer;
import com.torrerio.armapping.ARElementLayer;
import com.torrerio.armapping.ARLayerType;
import com.torrerio.armapping.ARMap;
import com.torrerio.armapping.ARSceneLayer;
import com.torrerio.armapping.chart.ARChartParam;
import com.torrerio.interfaces.ar.ARTranslateHelper;
import com.torrerio.interfaces.armapping.SARMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A static utility class with no instance state. Every method shares the two static fields below,
 * so all calls act on whichever map was passed to setARMap most recently.
 */
public class ARRecordset {
    /**
     * The map whose resource tables (videos, images, dynamic models) hold the ids stored in
     * AR_CONTENT and AR_MODEL_ID, and which the add paths refresh after writing. The add paths
     * check it for null before refreshing, but the resource lookups use it directly.
     */
    private static ARMap mARMap;
    /**
     * The coordinate converter taken from the map's AR control. Every Mercator/AR conversion of
     * positions, heights and Y rotation in this class goes through it.
     */
    private static ARTranslateHelper mARTranslaterHelper;

    /**
     * Must be called before any other method here. Until then mARTranslaterHelper is null, and
     * every conversion call would throw a NullPointerException, which getARElement and getPOI turn
     * into a null result.
     */
    public static void setARMap(ARMap arMap) {
        mARMap = arMap;
        // The helper is fetched once and reused by every later call until setARMap runs again with
        // another map.
        mARTranslaterHelper = arMap.getARControl().getARTranslaterHelper();
    }

    /**
     * Builds the AR element for the record the recordset cursor currently points at. Lines and
     * marker lines come from LINE3D geometry, charts on chart layers come from the layer's
     * ChartParam fields, and every other POINT3D layer is delegated to getPOI. The method returns
     * null for an empty recordset, a dataset type that does not suit the layer, or any exception.
     */
    public static ARElement getARElement(ARElementLayer layer, Recordset recordset) {
        ARElement arElement = null;
        try {
            // An empty recordset yields null before any geometry is read. Otherwise only the
            // current record is used, so the caller must position the cursor first.
            if (recordset.getRecordCount() <= 0) {
                return null;
            }
            ARLayerType layerType = layer.getType();
            // Line and marker-line layers accept only LINE3D datasets, and every other layer
            // accepts only POINT3D. A mismatch returns null here instead of failing on the
            // geometry casts below.
            if (layerType == ARLayerType.AR_LINE_LAYER || layerType == ARLayerType.AR_MARKER_LINE_LAYER) {
                if (recordset.getDataset().getType() != DatasetType.LINE3D) {
                    return null;
                }
            } else {
                if (recordset.getDataset().getType() != DatasetType.POINT3D) {
                    return null;
                }
            }
            if (layerType == ARLayerType.AR_LINE_LAYER) {
                // Only part 0 of the 3D line is used. Any further parts of a multi-part line are
                // ignored when the element is built.
                GeoLine3D geoLine3D = (GeoLine3D) recordset.getGeometry();
                Point3Ds point3Ds = geoLine3D.getPart(0);
                ArrayList<Vector3> points = new ArrayList<>();
                for (int j = 0; j < point3Ds.getCount(); j++) {
                    // The Mercator x/y of each vertex go through transformMercatorToAR and its z
                    // goes through heightMercatorToAR. For example, a vertex (mx, my, 12) becomes
                    // Vector3(ar[0], heightMercatorToAR(12), ar[2]), so the stored height becomes
                    // the AR y axis and array element 1 is not used.
                    Point2D point2D = new Point2D(point3Ds.getItem(j).getX(), point3Ds.getItem(j).getY());
                    // 墨卡托转AR坐标2d
                    float[] point2D2AR = mARTranslaterHelper.transformMercatorToAR(point2D);
                    // Z is narrowed to float before conversion, so heights are handled at float
                    // precision in AR space.
                    float point2DHeight2AR = mARTranslaterHelper.heightMercatorToAR((float) point3Ds.getItem(j).getZ());
                    // The axis order here is the inverse of addARLine, which reads AR y back as
                    // height. The two must stay paired or a line that is saved and reloaded would
                    // shift.
                    points.add(new Vector3(point2D2AR[0], point2DHeight2AR, point2D2AR[2]));
                }
                // The geometry ID becomes the element id. That ties the AR line to this record, so
                // later updates and remove(dataset, id) can find it.
                arElement = new ARLine(layer, geoLine3D.getID(), points);
            } else if (layerType == ARLayerType.AR_MARKER_LINE_LAYER) {
                // The vertex conversion is the same as in the plain line branch; only the element
                // class created at the end differs.
                GeoLine3D geoLine3D = (GeoLine3D) recordset.getGeometry();
                Point3Ds point3Ds = geoLine3D.getPart(0);
                ArrayList<Vector3> points = new ArrayList<>();
                for (int j = 0; j < point3Ds.getCount(); j++) {
                    Point2D point2D = new Point2D(point3Ds.getItem(j).getX(), point3Ds.getItem(j).getY());
                    // 墨卡托转AR坐标2d
                    float[] point2D2AR = mARTranslaterHelper.transformMercatorToAR(point2D);
                    float point2DHeight2AR = mARTranslaterHelper.heightMercatorToAR((float) point3Ds.getItem(j).getZ());
                    points.add(new Vector3(point2D2AR[0], point2DHeight2AR, point2D2AR[2]));
                }
                arElement = new ARMarkerLine(layer, geoLine3D.getID(), points);
            } else if (layerType == ARLayerType.AR_CHART_BAR_LAYER || layerType == ARLayerType.AR_CHART_PIE_LAYER) {
                // 获取几何体
                GeoPoint3D geoPoint3D = (GeoPoint3D) recordset.getGeometry();
                // 墨卡托转AR
                float[] point2D = mARTranslaterHelper.transformMercatorToAR(
                        new Point2D(geoPoint3D.getX(), geoPoint3D.getY()));
                // The point is converted in place. After these setters the GeoPoint3D holds AR
                // coordinates, with Y as height and X/Z from the transformed pair, so it no longer
                // holds Mercator values.
                float height = mARTranslaterHelper.heightMercatorToAR((float)geoPoint3D.getZ());
                // Only the Y rotation is converted between frames, through rotateYMercatorToAR.
                // AR_RX, AR_RZ and the three scales are copied as stored, matching addPOIField,
                // which converts only the Y rotation when writing.
                float rotateY = mARTranslaterHelper.rotateYMercatorToAR((float)recordset.getDouble("AR_RY"));
                geoPoint3D.setX(point2D[0]);
                geoPoint3D.setY(height);
                geoPoint3D.setZ(point2D[2]);
                geoPoint3D.setRotationX(recordset.getDouble("AR_RX"));
                geoPoint3D.setRotationY(rotateY);
                geoPoint3D.setRotationZ(recordset.getDouble("AR_RZ"));
                geoPoint3D.setScaleX(recordset.getDouble("AR_SX"));
                geoPoint3D.setScaleY(recordset.getDouble("AR_SY"));
                geoPoint3D.setScaleZ(recordset.getDouble("AR_SZ"));
                // 从Recordset中获取条目
                List<ARChartItem> chartItemList = new ArrayList<>();
                ARChartParam param = layer.getChartParam();
                // Chart items come from the layer's ChartParam. Each configured field name that
                // exists as a column in this record contributes one item, carrying that field's
                // value as a float and the configured color. For example, params 'A', 'B', 'C'
                // with only A and C present as columns give two items, A then C, in param order.
                for (int i = 0; i < param.getItemCount(); i++) {
                    String fieldName = param.getItemFeild(i);
                    if (recordset.getFieldInfos().get(fieldName) != null) {
                        float value = (float) recordset.getDouble(fieldName);
                        String color = param.getItemColor(i);
                        ARChartItem chartItem = new ARChartItem(fieldName, value, color);
                        // Items are kept in ChartParam order, and that order is passed to the
                        // chart constructors unchanged.
                        chartItemList.add(chartItem);
                    }
                }
                // 初始化chart
                if (layerType == ARLayerType.AR_CHART_BAR_LAYER) {
                    // Bar charts also take their unit, axis range and selection color from the
                    // layer parameters. Pie charts receive only the item list.
                    ARBarChart chart = new ARBarChart(layer, geoPoint3D.getID(), geoPoint3D, chartItemList);
                    chart.setUnit(param.getUnit());
                    chart.setChartMaxValue(param.getMaxAxisValue());
                    chart.setChartMinValue(param.getMinAxisValue());
                    chart.setSelectColor(param.getSelectColor());
                    arElement = chart;
                } else {
                    ARPieChart chart = new ARPieChart(layer, geoPoint3D.getID(), geoPoint3D, chartItemList);
                    arElement = chart;
                }
            } else {
                // A record without an AR_ELETYPE column leaves arElement null. If getPOI returns
                // null, the setAttributeStyle call below throws, and the catch turns that into a
                // null result.
                if (recordset.getFieldInfos().get("AR_ELETYPE") != null) {
                    // 获取POI元素
                    arElement = getPOI(layer, recordset);
                    // 获取属性样式
                    ARAttributeStyle arAttributeStyle = new ARAttributeStyle(recordset.getString("AR_ATTRIBUTE_STYLE"));
                    // 设置属性样式
                    ((ARElementPOI) arElement).setAttributeStyle(arAttributeStyle);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a wrong geometry class in a cast, is printed and reported as
            // null. Callers therefore cannot tell an unreadable row from an unsupported one.
            e.printStackTrace();
            return null;
        }
        // Reached with null when the POI branch found no AR_ELETYPE column; otherwise it holds the
        // element built above.
        return arElement;
    }

    /**
     * Routes POI elements to addPOI and all other elements to addGeo, and returns the helper's
     * result: true when a row was added.
     */
    public static boolean addARElement(ARElement arElement, Recordset recordset) {
        if (arElement instanceof ARElementPOI) {
            return addPOI((ARElementPOI) arElement, recordset);
        } else {
            return addGeo(arElement, recordset);
        }
    }

    /**
     * ARMarkerLine is tested before ARLine, so an object matching both goes to addARMarkerLine.
     * Any other non-POI element writes nothing and returns false, and its recordset is not
     * disposed.
     */
    private static boolean addGeo(ARElement arElement, Recordset recordset) {
        if (arElement instanceof ARMarkerLine) {
            return addARMarkerLine((ARMarkerLine) arElement, recordset);
        } else if (arElement instanceof ARLine) {
            return addARLine((ARLine) arElement, recordset);
        }
        return false;
    }

    /**
     * Appends the marker line's boundary as a new LINE3D record, then disposes the recordset and
     * refreshes the map. Once past the vertex check, the recordset belongs to this call and must
     * not be used by the caller afterwards.
     */
    private static boolean addARMarkerLine(ARMarkerLine markerLine, Recordset recordset) {
        List<Vector3> vectorList = markerLine.boundaryList();
        // 判断是否可以构成线
        if (vectorList.size() < 2) {
            // A line needs at least two vertices. With fewer, the method returns false before any
            // dispose, so the recordset stays open and belongs to the caller.
            return false;
        }
        // 向量组转成点集
        Point3Ds pointArray = new Point3Ds();
        for (int i = 0; i < vectorList.size(); i++) {
            Vector3 vector3 = vectorList.get(i);
            // This is the inverse of the read path in getARElement: AR x/z go through
            // transformARToMercator, and AR y becomes the stored height. For example, vertex (1,
            // 0.5, -2) is stored as (mercX, mercY, heightARToMercator(0.5)).
            float[] point3 = {vector3.x, vector3.y, vector3.z};
            // AR转墨卡托
            Point2D point2DMercator = mARTranslaterHelper.transformARToMercator(point3);
            float height = mARTranslaterHelper.heightARToMercator(point3[1]);
            // The height is a float, widened into the Point3D z, so stored heights carry float
            // precision.
            pointArray.add(new Point3D(point2DMercator.getX(), point2DMercator.getY(), height));
        }
        // 判断type
        DatasetType type = recordset.getDataset().getType();
        // For any dataset other than LINE3D nothing is added, but the recordset is still disposed,
        // the map is refreshed and true is returned.
        if (type == DatasetType.LINE3D) {
            // 检查字段
            recordset = checkFieldInfos(markerLine,recordset);
            // 创建和添加线
            GeoLine3D line = new GeoLine3D();
            line.addPart(pointArray);
            // addNew followed by update commits the new record. Only the geometry is written;
            // lines carry no AR_* attribute values.
            recordset.addNew(line);
            // After this update the record exists in the dataset, and the map refresh below draws
            // it.
            recordset.update();
        }
        // Dispose runs on both dataset-type outcomes. Any handle the caller kept to this recordset
        // is unusable after a call that passed the vertex check.
        recordset.dispose();
        if (null != mARMap) {
            // The null check lets this path run with no map set, although the conversions above
            // already require setARMap to have been called.
            mARMap.refresh();
        }
        return true;
    }

    /**
     * Follows the same steps as addARMarkerLine for a plain ARLine: convert the boundary, append a
     * LINE3D record if the dataset allows it, then dispose and refresh. It has the same ownership
     * rules and return values.
     */
    private static boolean addARLine(ARLine arLine, Recordset recordset) {
        List<Vector3> vectorList = arLine.boundaryList();
        // 判断是否可以构成线
        if (vectorList.size() < 2) {
            // Fewer than two boundary points returns false and leaves the recordset open for the
            // caller.
            return false;
        }
        // 向量组转成点集
        Point3Ds pointArray = new Point3Ds();
        for (int i = 0; i < vectorList.size(); i++) {
            Vector3 vector3 = vectorList.get(i);
            float[] point3 = {vector3.x, vector3.y, vector3.z};
            // AR转墨卡托
            Point2D point2DMercator = mARTranslaterHelper.transformARToMercator(point3);
            float height = mARTranslaterHelper.heightARToMercator(point3[1]);
            pointArray.add(new Point3D(point2DMercator.getX(), point2DMercator.getY(), height));
        }
        // 判断type
        DatasetType type = recordset.getDataset().getType();
        if (type == DatasetType.LINE3D) {
            // 检查字段
            recordset = checkFieldInfos(arLine,recordset);
            // 创建和添加线
            GeoLine3D line = new GeoLine3D();
            line.addPart(pointArray);
            recordset.addNew(line);
            recordset.update();
        }
        recordset.dispose();
        if (null != mARMap) {
            mARMap.refresh();
        }
        return true;
    }

    /**
     * Appends one record for a POI element and fills its attribute columns. The branch depends on
     * the pair of dataset type and element type: POINT3D with media, text, album or chart types;
     * POINT3D with AR_POINT; LINE3D with AR_LINE; REGION3D with AR_REGION; or POINT3D with a model
     * or sand table. Any other pair returns false without touching or disposing the recordset.
     */
    private static boolean addPOI(ARElementPOI arPOI, Recordset recordset) {
        // 坐标转换
        float[] point3 = {(float) arPOI.getX(), (float) arPOI.getY(), (float) arPOI.getZ()};
        // The AR position is converted once, before the branch is chosen: AR x/z become Mercator
        // x/y, and the AR y becomes the stored height, the same convention the line writers use.
        Point2D point2D = mARTranslaterHelper.transformARToMercator(point3);
        // Height comes from getY, the same value that went into point3[1], because AR y is the
        // vertical axis.
        float height = mARTranslaterHelper.heightARToMercator((float) arPOI.getY());
        // 判断type
        DatasetType type = recordset.getDataset().getType();
        // AR_LINE and AR_MARKER_LINE are in this list, so such an element on a POINT3D dataset is
        // stored as a single point. AR_LINE on a LINE3D dataset goes to a later branch.
        if (type == DatasetType.POINT3D && (arPOI.getType() == ARElementType.AR_VIDEO || arPOI.getType() == ARElementType.AR_IMAGE ||
                arPOI.getType() == ARElementType.AR_WEBVIEW || arPOI.getType() == ARElementType.AR_TEXT ||
                arPOI.getType() == ARElementType.AR_BROCHOR || arPOI.getType() == ARElementType.AR_BUBBLE_TEXT ||
                arPOI.getType() == ARElementType.AR_LINE || arPOI.getType() == ARElementType.AR_MARKER_LINE ||
                arPOI.getType() == ARElementType.AR_ALBUM || arPOI.getType() == ARElementType.AR_ATTRIBUTE_ALBUM ||
                arPOI.getType() == ARElementType.AR_VIDEO_ALBUM || arPOI.getType() == ARElementType.AR_SAND_TABLE_ALBUM ||
                arPOI.getType() == ARElementType.AR_PIE_CHART || arPOI.getType() == ARElementType.AR_BAR_CHART)) {
            // 检查字段
            recordset = checkFieldInfos(arPOI, recordset);
            // 创建和添加点
            recordset.addNew(new GeoPoint3D(point2D.getX(), point2D.getY(), height));
            // The geometry is committed first. Then the cursor moves to the last record and
            // reopens it for editing. The attribute writes below rely on the new record being the
            // last one the cursor sees.
            recordset.update();
            recordset.moveLast();
            recordset.edit();
            // 添加附属字段
            addPOIField(arPOI, recordset);
            // Album-style types, including the brochure, also store their left and right panel
            // transforms. Their colors and text settings are not written here;
            // checkWidgetLayerFieldInfos declares defaults for those columns.
            if (arPOI.getType() == ARElementType.AR_ALBUM || arPOI.getType() == ARElementType.AR_ATTRIBUTE_ALBUM ||
                    arPOI.getType() == ARElementType.AR_VIDEO_ALBUM || arPOI.getType() == ARElementType.AR_BROCHOR ||
                    arPOI.getType() == ARElementType.AR_SAND_TABLE_ALBUM) {
                addAlbumField(arPOI, recordset);
            }
            // 更新content
            if (arPOI.getType() == ARElementType.AR_VIDEO) {
                // Video and image sources are registered with the map's resource table, and the
                // returned id is stored as AR_CONTENT. getPOI later parses that text with
                // Integer.parseInt and looks the id up again in the same table.
                recordset.setFieldValue("AR_CONTENT",
                        mARMap.getARResources().addVideo(((ARMedia) arPOI).getARContent()));
            } else if (arPOI.getType() == ARElementType.AR_IMAGE) {
                recordset.setFieldValue("AR_CONTENT",
                        mARMap.getARResources().addImage(((ARMedia) arPOI).getARContent()));
            } else if (arPOI.getType() == ARElementType.AR_WEBVIEW || arPOI.getType() == ARElementType.AR_TEXT) {
                // Web view and text content is stored as the literal string, not as a resource id,
                // and getPOI passes it back unchanged.
                recordset.setFieldValue("AR_CONTENT", ((ARMedia) arPOI).getARContent());
            } else if (arPOI.getType() == ARElementType.AR_BUBBLE_TEXT) {
                // Bubble text stores only its content. Its style is not persisted, which is why
                // getPOI rebuilds it with a default ARBubbleStyle.
                recordset.setFieldValue("AR_CONTENT", ((ARMedia) arPOI).getARContent());
            } else if (arPOI.getType() == ARElementType.AR_ALBUM) {
                // 初始化albums
                ARAlbum album = (ARAlbum) arPOI;
                // Each photo is registered as an image resource, and the ids are joined with
                // commas. For example, photos that receive ids 4, 7 and 9 give AR_CONTENT '4,7,9',
                // which getPOI splits and resolves back into three image paths in the same order.
                ArrayList<String> photos = album.getPhotos();
                ArrayList<Integer> arrayList = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {
                    arrayList.add(mARMap.getARResources().addImage(photos.get(i)));
                }
                // StringUtils.join turns the Integer list into the comma-separated text that every
                // album branch in getPOI splits on ','.
                recordset.setFieldValue("AR_CONTENT", StringUtils.join(arrayList, ","));
                recordset.setFieldValue("AR_ALBUMNAME", album.getAlbumName());
                // Display times are stored the same way, joined with commas, and getPOI reads them
                // back as integers. Only AR_ALBUM writes AR_IMAGE_TIMES.
                recordset.setFieldValue("AR_IMAGE_TIMES", StringUtils.join(album.getTimes(), ","));
            } else if (arPOI.getType() == ARElementType.AR_ATTRIBUTE_ALBUM) {
                // 初始化albums
                ARAttributeAlbum album = (ARAttributeAlbum) arPOI;
                ArrayList<String> photos = album.getPhotos();
                ArrayList<Integer> arrayList = new ArrayList<>();
                // Builds the same comma-joined image id list as AR_ALBUM, without the image times.
                for (int i = 0; i < photos.size(); i++) {
                    arrayList.add(mARMap.getARResources().addImage(photos.get(i)));
                }
                recordset.setFieldValue("AR_CONTENT", StringUtils.join(arrayList, ","));
                recordset.setFieldValue("AR_ALBUMNAME", album.getAlbumName());
            } else if (arPOI.getType() == ARElementType.AR_VIDEO_ALBUM) {
                // 初始化albums
                ARViedoAlbum album = (ARViedoAlbum) arPOI;
                ArrayList<String> photos = album.getPhotos();
                ArrayList<Integer> arrayList = new ArrayList<>();
                // Video album entries are registered as images, not videos, which matches getPOI
                // resolving them through getImages().
                for (int i = 0; i < photos.size(); i++) {
                    arrayList.add(mARMap.getARResources().addImage(photos.get(i)));
                }
                recordset.setFieldValue("AR_CONTENT", StringUtils.join(arrayList, ","));
                recordset.setFieldValue("AR_ALBUMNAME", arPOI.getAlbumName());
                // The video type is stored as an int, and getPOI hands it to the ARViedoAlbum
                // constructor.
                recordset.setFieldValue("AR_VIDEO_TYPE", album.getVideoType());
            } else if (arPOI.getType() == ARElementType.AR_BROCHOR) {
                // 初始化albums
                ARBrochor album = (ARBrochor) arPOI;
                ArrayList<Integer> arrayList = new ArrayList<>();
                // Brochure images do not come from the element. Their paths are read from the
                // 'path' key of each entry in SARMap's shared brochorMaps list, in that list's
                // order.
                for (int i = 0; i < SARMap.getInstance().brochorMaps.size(); i++) {
                    String picName = SARMap.getInstance().brochorMaps.getMap(i).getString("path");
                    arrayList.add(mARMap.getARResources().addImage(picName));
                }
                recordset.setFieldValue("AR_CONTENT", StringUtils.join(arrayList, ","));
                // Only the id list and album name are written for brochures here; the panel
                // transforms were already written by addAlbumField above.
                recordset.setFieldValue("AR_ALBUMNAME", album.getAlbumName());
            } else if (arPOI.getType() == ARElementType.AR_SAND_TABLE_ALBUM) {
                // 初始化albums
                ArrayList<String> photos = arPOI.getPhotos();
                ArrayList<Integer> arrayList = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {
                    // Sand-table album entries are registered as dynamic models, so their ids
                    // index the model table and not the image table.
                    arrayList.add(mARMap.getARResources().addDynamicModel(photos.get(i)));
                }
                recordset.setFieldValue("AR_CONTENT", StringUtils.join(arrayList, ","));
                recordset.setFieldValue("AR_ALBUMNAME", arPOI.getAlbumName());
            } else if (arPOI.getType() == ARElementType.AR_BAR_CHART) {
                try {
                    ARBarChart chart = (ARBarChart) arPOI;
                    // Bar chart settings are packed into one JSON object in AR_CONTENT, which is
                    // why widget layers declare AR_CONTENT with length 2047. getPOI reads each key
                    // back with its own default.
                    JSONObject jsonObject = new JSONObject();
                    List<JSONObject> objectList = new ArrayList<>();
                    for(int i=0; i<chart.barItems().size(); i++){
                        ARChartItem item = chart.barItems().get(i);
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("title", item.getItemTitle());
                        itemObject.put("value", item.getItemValue());
                        // android.graphics.Color.parseColor turns the hex color string into an
                        // int, and the JSON stores the number from getRGB(). getPOI turns it back
                        // into a '#'-prefixed string.
                        itemObject.put("color", new Color(android.graphics.Color.parseColor(item.getItemColor())).getRGB());
                        objectList.add(itemObject);
                    }
                    jsonObject.put("chartItems", new JSONArray(objectList));
                    // computeAxisValue is called before chartMax and chartMin are read, so the two
                    // stored values are the ones it leaves on the chart.
                    chart.computeAxisValue();
                    jsonObject.put("chartMax", chart.getChartMaxValue());
                    jsonObject.put("chartMin", chart.getChartMinValue());
                    jsonObject.put("chartUnit", chart.getUnit());
                    // The selection, title, background and axis colors use the same string-to-int
                    // conversion as the item colors.
                    jsonObject.put("selectColor", new Color(android.graphics.Color.parseColor(chart.getSelectColor())).getRGB());
                    jsonObject.put("chartTitle", chart.getChartTitle());
                    jsonObject.put("chartTitleSize", chart.getChartTitleSize());
                    jsonObject.put("titleColor", new Color(android.graphics.Color.parseColor(chart.getTitleColor())).getRGB());
                    jsonObject.put("titleOpacity", chart.getTitleOpacity());
                    jsonObject.put("backgroundColor", new Color(android.graphics.Color.parseColor(chart.getBackgroundColor())).getRGB());
                    jsonObject.put("axisColor", new Color(android.graphics.Color.parseColor(chart.getAxisColor())).getRGB());
                    jsonObject.put("opacity", chart.getOpacity());
                    // The whole chart is stored as a single JSON string. A later updatePOI on a
                    // widget layer replaces it entirely and does not merge keys.
                    recordset.setFieldValue("AR_CONTENT", jsonObject.toString());
                }catch (JSONException e){
                    // On a JSON failure the record just added is deleted, so it is not left
                    // without chart content.
                    recordset.delete();
                }
            }else if (arPOI.getType() == ARElementType.AR_PIE_CHART) {
                try {
                    // Pie charts store only their items and title settings; they have no axis,
                    // unit, size or opacity keys here.
                    ARPieChart chart = (ARPieChart) arPOI;
                    JSONObject jsonObject = new JSONObject();
                    List<JSONObject> objectList = new ArrayList<>();
                    for(int i=0; i<chart.pieItems().size(); i++){
                        ARChartItem item = chart.pieItems().get(i);
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("title", item.getItemTitle());
                        itemObject.put("value", item.getItemValue());
                        itemObject.put("color", new Color(android.graphics.Color.parseColor(item.getItemColor())).getRGB());
                        objectList.add(itemObject);
                    }
                    jsonObject.put("chartItems", new JSONArray(objectList));
                    jsonObject.put("chartTitle", chart.getChartTitle());
                    jsonObject.put("titleColor", new Color(android.graphics.Color.parseColor(chart.getTitleColor())).getRGB());
                    jsonObject.put("titleBack", new Color(android.graphics.Color.parseColor(chart.getTitleBackColor())).getRGB());
                    jsonObject.put("titleOpacity", chart.getTitleOpacity());
                    // Written only when every JSON put above succeeded; otherwise the catch below
                    // runs.
                    recordset.setFieldValue("AR_CONTENT", jsonObject.toString());
                }catch (JSONException e){
                    recordset.delete();
                }
            }
            // One update commits every attribute set since edit(). The recordset is then disposed,
            // so it belongs to this method once a supported branch is taken.
            recordset.update();
            recordset.dispose();
            if (null != mARMap) {
                mARMap.refresh();
            }
            return true;
        } else if (type == DatasetType.POINT3D && arPOI.getType() == ARElementType.AR_POINT) {
            // 检查字段
            recordset = checkFieldInfos(arPOI, recordset);
            // 创建和添加点
            GeoPoint3D geoPoint3D = new GeoPoint3D();
            // Plain points are added as an empty GeoPoint3D. The converted position computed above
            // is not used, and only AR_ELETYPE is written.
            recordset.addNew(geoPoint3D);
            recordset.update();
            recordset.moveLast();
            recordset.edit();
            // 添加附属字段
            recordset.setFieldValue("AR_ELETYPE", arPOI.getType().value());
            recordset.update();
            recordset.dispose();
            if (null != mARMap) {
                mARMap.refresh();
            }
            return true;
        } else if (type == DatasetType.LINE3D && arPOI.getType() == ARElementType.AR_LINE) {
            // 检查字段
            recordset = checkFieldInfos(arPOI, recordset);
            // 创建和添加点
            GeoLine3D geoLine3D = new GeoLine3D();
            // AR_LINE on a LINE3D dataset follows the same pattern: an empty GeoLine3D and only
            // the element type column.
            recordset.addNew(geoLine3D);
            recordset.update();
            recordset.moveLast();
            recordset.edit();
            // 添加附属字段
            recordset.setFieldValue("AR_ELETYPE", arPOI.getType().value());
            recordset.update();
            recordset.dispose();
            if (null != mARMap) {
                mARMap.refresh();
            }
            return true;
        } else if (type == DatasetType.REGION3D && arPOI.getType() == ARElementType.AR_REGION) {
            // 检查字段
            recordset = checkFieldInfos(arPOI, recordset);
            // 创建和添加点
            GeoRegion3D geoRegion3D = new GeoRegion3D();
            // AR_REGION on a REGION3D dataset is added as an empty GeoRegion3D with only its type
            // recorded.
            recordset.addNew(geoRegion3D);
            recordset.update();
            recordset.moveLast();
            recordset.edit();
            // 添加附属字段
            recordset.setFieldValue("AR_ELETYPE", arPOI.getType().value());
            recordset.update();
            recordset.dispose();
            if (null != mARMap) {
                mARMap.refresh();
            }
            return true;
        } else if (type == DatasetType.POINT3D && (arPOI.getType() == ARElementType.AR_MODEL || arPOI.getType() == ARElementType.AR_SAND_TABLE)) {
            // 检查字段
            recordset = checkFieldInfos(arPOI, recordset);
            // 创建和添加点
            recordset.addNew(new GeoPoint3D(point2D.getX(), point2D.getY(), height));
            // Models and sand tables store the converted position and the common transform
            // columns, like the media branch, but keep their content in AR_MODEL_ID instead of
            // AR_CONTENT.
            recordset.update();
            recordset.moveLast();
            recordset.edit();
            // 添加附属字段
            addPOIField(arPOI, recordset);
            // 更新content
            if (arPOI.getType() == ARElementType.AR_MODEL) {
                ARModel model = (ARModel) arPOI;
                // The model file is registered as a dynamic model, and its id is stored. getPOI
                // looks that id up in getDynamicModels() to recover the path.
                recordset.setFieldValue("AR_MODEL_ID",
                        mARMap.getARResources().addDynamicModel(model.getModelPath()));
                // Animation ids are stored as given; checkModelLayerFieldInfos declares -1 as
                // their default.
                recordset.setFieldValue("AR_ANIMATION_ID", model.getAnimationID());
                recordset.setFieldValue("AR_MODEL_ANIMATION_ID",model.getModelAnimationID());
            } else if (arPOI.getType() == ARElementType.AR_SAND_TABLE) {
                ARSandTable model = (ARSandTable) arPOI;
                // Sand tables store only the model id and have no animation columns.
                recordset.setFieldValue("AR_MODEL_ID",
                        mARMap.getARResources().addDynamicModel(model.getModelPath()));
            }
            recordset.update();
            recordset.dispose();
            if (null != mARMap) {
                mARMap.refresh();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the columns every POI shares. Only the Y rotation passes through rotateYARToMercator,
     * and getPOIForm applies rotateYMercatorToAR when reading, so the two calls must stay
     * inverses. The X/Z rotations and the three scales are stored as they are.
     */
    private static void addPOIField(ARElementPOI arPOI, Recordset recordset) {
        float rY = mARTranslaterHelper.rotateYARToMercator((float) arPOI.getRotateY());
        // The element type is written here so getPOI can pick the class. updatePOICommon leaves it
        // out, so updates keep the original type.
        recordset.setFieldValue("AR_ELETYPE", arPOI.getType().value());
        recordset.setFieldValue("AR_RX", arPOI.getRotateX());
        recordset.setFieldValue("AR_RY", rY);
        recordset.setFieldValue("AR_RZ", arPOI.getRotateZ());
        recordset.setFieldValue("AR_SX", arPOI.getScaleX());
        recordset.setFieldValue("AR_SY", arPOI.getScaleY());
        recordset.setFieldValue("AR_SZ", arPOI.getScaleZ());
        // The attribute style is serialised to JSON text. AR_ATTRIBUTE_STYLE is declared with
        // length 2047 to hold it, and getARElement rebuilds it with new ARAttributeStyle(string).
        recordset.setFieldValue("AR_ATTRIBUTE_STYLE", arPOI.getAttributeStyle().toJSON().toString());
    }

    /**
     * Stores the left and right panel positions, rotations and scales, plus the text opacity. The
     * values are written raw, with no AR/Mercator conversion, and getPOI reads them back raw into
     * its leftPoint and rightPoint.
     */
    private static void addAlbumField(ARElementPOI arPOI, Recordset recordset){
        recordset.setFieldValue("AR_XL", arPOI.getXL());
        recordset.setFieldValue("AR_YL", arPOI.getYL());
        recordset.setFieldValue("AR_ZL", arPOI.getZL());
        recordset.setFieldValue("AR_XR", arPOI.getXR());
        recordset.setFieldValue("AR_YR", arPOI.getYR());
        recordset.setFieldValue("AR_ZR", arPOI.getZR());
        recordset.setFieldValue("AR_RXL", arPOI.getRotateXL());
        recordset.setFieldValue("AR_RYL", arPOI.getRotateYL());
        recordset.setFieldValue("AR_RZL", arPOI.getRotateZL());
        recordset.setFieldValue("AR_SXL", arPOI.getScaleXL());
        recordset.setFieldValue("AR_SYL", arPOI.getScaleYL());
        recordset.setFieldValue("AR_SZL", arPOI.getScaleZL());
        recordset.setFieldValue("AR_RXR", arPOI.getRotateXR());
        recordset.setFieldValue("AR_RYR", arPOI.getRotateYR());
        recordset.setFieldValue("AR_RZR", arPOI.getRotateZR());
        recordset.setFieldValue("AR_SXR", arPOI.getScaleXR());
        recordset.setFieldValue("AR_SYR", arPOI.getScaleYR());
        recordset.setFieldValue("AR_SZR", arPOI.getScaleZR());
        recordset.setFieldValue("AR_ALBUM_TEXT_OPACITY",arPOI.getAlbumTextOpacity());

    }
    /**
     * Routes POI elements to updatePOI and line elements to one of the two updateLine overloads;
     * any other class returns false. The line updates neither dispose the recordset nor refresh
     * the map.
     */
    public static boolean update(ARElement arElement, Recordset recordset) {
        if (arElement instanceof ARElementPOI) {
            return updatePOI((ARElementPOI) arElement, recordset);
        } else if (arElement instanceof ARLine) {
            // The instanceof order decides which overload an object matching both ARLine and
            // ARMarkerLine would reach.
            return updateLine((ARLine) arElement, recordset);
        } else if (arElement instanceof ARMarkerLine) {
            return updateLine((ARMarkerLine) arElement, recordset);
        }
        return false;
    }

    /**
     * Replaces the geometry of the single selected record with the element's current boundary,
     * converted to Mercator as in addARLine. Attribute columns are left untouched.
     */
    private static boolean updateLine(ARLine element, Recordset recordset) {
        // Exactly one record must be selected. Zero or several records return false before
        // anything is edited.
        if (recordset.getRecordCount() != 1) {
            return false;
        }
        // A boundary with fewer than two points returns false and leaves the record as it was.
        List<Vector3> vectorList = element.boundaryList();
        // 判断是否可以构成线
        if (vectorList.size() < 2) {
            return false;
        }
        // 向量组转成点集
        Point3Ds pointArray = new Point3Ds();
        for (int i = 0; i < vectorList.size(); i++) {
            Vector3 vector3 = vectorList.get(i);
            float[] point3 = {vector3.x, vector3.y, vector3.z};
            // AR转墨卡托
            Point2D point2DMercator = mARTranslaterHelper.transformARToMercator(point3);
            float height = mARTranslaterHelper.heightARToMercator(point3[1]);
            // Each point uses the same transformARToMercator plus heightARToMercator pair as the
            // add path, so an updated line matches a freshly added one.
            pointArray.add(new Point3D(point2DMercator.getX(), point2DMercator.getY(), height));
        }
        // 创建和添加线
        GeoLine3D line = new GeoLine3D();
        line.addPart(pointArray);
        // edit() opens the current record before setGeometry, and update() commits it. The
        // recordset is not disposed here and stays with the caller.
        recordset.edit();
        // The new line replaces the whole stored geometry; vertices are not merged.
        recordset.setGeometry(line);
        recordset.update();
        return true;
    }

    private static boolean updateLine(ARMarkerLine element, Recordset recordset) {
        // Identical to the ARLine overload apart from the parameter type: one record required, at
        // least two points, and geometry replaced.
        if (recordset.getRecordCount() != 1) {
            return false;
        }
        List<Vector3> vectorList = element.boundaryList();
        // 判断是否可以构成线
        if (vectorList.size() < 2) {
            return false;
        }
        // 向量组转成点集
        Point3Ds pointArray = new Point3Ds();
        for (int i = 0; i < vectorList.size(); i++) {
            Vector3 vector3 = vectorList.get(i);
            float[] point3 = {vector3.x, vector3.y, vector3.z};
            // AR转墨卡托
            Point2D point2DMercator = mARTranslaterHelper.transformARToMercator(point3);
            float height = mARTranslaterHelper.heightARToMercator(point3[1]);
            pointArray.add(new Point3D(point2DMercator.getX(), point2DMercator.getY(), height));
        }
        // 创建和添加线
        GeoLine3D line = new GeoLine3D();
        line.addPart(pointArray);
        recordset.edit();
        recordset.setGeometry(line);
        recordset.update();
        return true;
    }

    /**
     * Rewrites the single selected POINT3D record from the element: position, common transform
     * columns, and per type either content or album and chart settings. Resource-backed content
     * (video, image, album photos, model path) is not registered again, so AR_CONTENT ids and
     * AR_MODEL_ID keep their stored values.
     */
    private static boolean updatePOI(ARElementPOI arPOI, Recordset recordset) {
        // 只能操作一个元素
        if (recordset.getRecordCount() != 1) {
            // More or fewer than one selected record returns false without editing or disposing.
            return false;
        }
        // Only POINT3D datasets are updated. Any other type returns false and leaves the recordset
        // open.
        if (recordset.getDataset().getType() == DatasetType.POINT3D) {
            // 坐标转换
            float[] point3 = {(float) arPOI.getX(), (float) arPOI.getY(), (float) arPOI.getZ()};
            Point2D point2D = mARTranslaterHelper.transformARToMercator(point3);
            // Height comes from the AR y coordinate, as in addPOI, so a record that is added and
            // then updated follows the same convention.
            float height = mARTranslaterHelper.heightARToMercator((float) arPOI.getY());
            // 检查字段
            recordset = checkFieldInfos(arPOI, recordset);
            // 创建和添加点
            if (arPOI.getType() == ARElementType.AR_VIDEO || arPOI.getType() == ARElementType.AR_IMAGE ||
                    arPOI.getType() == ARElementType.AR_WEBVIEW || arPOI.getType() == ARElementType.AR_TEXT ||
                    arPOI.getType() == ARElementType.AR_ALBUM || arPOI.getType() == ARElementType.AR_BROCHOR ||
                    arPOI.getType() == ARElementType.AR_BUBBLE_TEXT || arPOI.getType() == ARElementType.AR_ATTRIBUTE_ALBUM ||
                    arPOI.getType() == ARElementType.AR_VIDEO_ALBUM || arPOI.getType() == ARElementType.AR_SAND_TABLE_ALBUM ||
                    arPOI.getType() == ARElementType.AR_PIE_CHART || arPOI.getType() == ARElementType.AR_BAR_CHART) {
                // A new point replaces the stored geometry, and it is disposed after the update
                // below.
                GeoPoint3D geoPoint3D = new GeoPoint3D(point2D.getX(), point2D.getY(), height);
                recordset.edit();
                recordset.setGeometry(geoPoint3D);
                updatePOICommon(arPOI, recordset);
                // Only text and bubble text have their content rewritten; other media keep their
                // stored resource id.
                if (arPOI.getType() == ARElementType.AR_TEXT || arPOI.getType() == ARElementType.AR_BUBBLE_TEXT) {
                    recordset.setFieldValue("AR_CONTENT", ((ARMedia) arPOI).getARContent());
                }
                // Chart JSON is rebuilt only when the element sits on an AR_WIDGET_LAYER. Charts
                // on chart layers are built by getARElement from data fields and the layer's
                // ChartParam instead.
                if(arPOI.getType() == ARElementType.AR_BAR_CHART && arPOI.getLayer().getType() == ARLayerType.AR_WIDGET_LAYER){
                    try {
                        ARBarChart chart = (ARBarChart) arPOI;
                        JSONObject jsonObject = new JSONObject();
                        List<JSONObject> objectList = new ArrayList<>();
                        for(int i=0; i<chart.barItems().size(); i++){
                            ARChartItem item = chart.barItems().get(i);
                            JSONObject itemObject = new JSONObject();
                            itemObject.put("title", item.getItemTitle());
                            itemObject.put("value", item.getItemValue());
                            // Uses the same color packing as addPOI, so getPOI decodes an updated
                            // chart the same way as a new one.
                            itemObject.put("color", new Color(android.graphics.Color.parseColor(item.getItemColor())).getRGB());
                            objectList.add(itemObject);
                        }
                        jsonObject.put("chartItems", new JSONArray(objectList));
                        chart.computeAxisValue();
                        jsonObject.put("chartMax", chart.getChartMaxValue());
                        jsonObject.put("chartMin", chart.getChartMinValue());
                        jsonObject.put("chartUnit", chart.getUnit());
                        jsonObject.put("selectColor", new Color(android.graphics.Color.parseColor(chart.getSelectColor())).getRGB());
                        jsonObject.put("chartTitleSize", chart.getChartTitleSize());
                        jsonObject.put("chartTitle", chart.getChartTitle());
                        jsonObject.put("titleColor", new Color(android.graphics.Color.parseColor(chart.getTitleColor())).getRGB());
                        jsonObject.put("titleOpacity", chart.getTitleOpacity());
                        jsonObject.put("backgroundColor", new Color(android.graphics.Color.parseColor(chart.getBackgroundColor())).getRGB());
                        jsonObject.put("axisColor", new Color(android.graphics.Color.parseColor(chart.getAxisColor())).getRGB());
                        jsonObject.put("opacity", chart.getOpacity());
                        // A JSON failure is ignored, so the record keeps its previous AR_CONTENT
                        // while the other columns are still updated.
                        recordset.setFieldValue("AR_CONTENT", jsonObject.toString());
                    }catch (JSONException ignored){

                    }
                }
                // Pie charts are handled the same way, only on widget layers, with their smaller
                // key set.
                if(arPOI.getType() == ARElementType.AR_PIE_CHART && arPOI.getLayer().getType() == ARLayerType.AR_WIDGET_LAYER){
                    try {
                        ARPieChart chart = (ARPieChart) arPOI;
                        JSONObject jsonObject = new JSONObject();
                        List<JSONObject> objectList = new ArrayList<>();
                        for(int i=0; i<chart.pieItems().size(); i++){
                            ARChartItem item = chart.pieItems().get(i);
                            JSONObject itemObject = new JSONObject();
                            itemObject.put("title", item.getItemTitle());
                            itemObject.put("value", item.getItemValue());
                            itemObject.put("color", new Color(android.graphics.Color.parseColor(item.getItemColor())).getRGB());
                            objectList.add(itemObject);
                        }
                        jsonObject.put("chartItems", new JSONArray(objectList));
                        jsonObject.put("chartTitle", chart.getChartTitle());
                        // chartTitleSize is written for pie charts here but not in addPOI; getPOI
                        // reads it with a default of 16.
                        jsonObject.put("chartTitleSize", chart.getChartTitleSize());
                        jsonObject.put("titleColor", new Color(android.graphics.Color.parseColor(chart.getTitleColor())).getRGB());
                        jsonObject.put("titleBack", new Color(android.graphics.Color.parseColor(chart.getTitleBackColor())).getRGB());
                        jsonObject.put("titleOpacity", chart.getTitleOpacity());
                        recordset.setFieldValue("AR_CONTENT", jsonObject.toString());
                    }catch (JSONException ignored){

                    }
                }
                // Album types get the full set of panel and style columns here, whereas
                // addAlbumField writes only transforms and text opacity.
                if(arPOI.getType() == ARElementType.AR_ATTRIBUTE_ALBUM
                        || arPOI.getType() == ARElementType.AR_BROCHOR
                        || arPOI.getType() == ARElementType.AR_ALBUM
                        || arPOI.getType() == ARElementType.AR_VIDEO_ALBUM
                        || arPOI.getType() == ARElementType.AR_SAND_TABLE_ALBUM){
                    recordset.setFieldValue("AR_XL", arPOI.getXL());
                    recordset.setFieldValue("AR_YL", arPOI.getYL());
                    recordset.setFieldValue("AR_ZL", arPOI.getZL());
                    recordset.setFieldValue("AR_XR", arPOI.getXR());
                    recordset.setFieldValue("AR_YR", arPOI.getYR());
                    recordset.setFieldValue("AR_ZR", arPOI.getZR());
                    recordset.setFieldValue("AR_RXL", arPOI.getRotateXL());
                    recordset.setFieldValue("AR_RYL", arPOI.getRotateYL());
                    recordset.setFieldValue("AR_RZL", arPOI.getRotateZL());
                    recordset.setFieldValue("AR_SXL", arPOI.getScaleXL());
                    recordset.setFieldValue("AR_SYL", arPOI.getScaleYL());
                    recordset.setFieldValue("AR_SZL", arPOI.getScaleZL());
                    recordset.setFieldValue("AR_RXR", arPOI.getRotateXR());
                    recordset.setFieldValue("AR_RYR", arPOI.getRotateYR());
                    recordset.setFieldValue("AR_RZR", arPOI.getRotateZR());
                    recordset.setFieldValue("AR_SXR", arPOI.getScaleXR());
                    recordset.setFieldValue("AR_SYR", arPOI.getScaleYR());
                    recordset.setFieldValue("AR_SZR", arPOI.getScaleZR());
                    // Fill and border colors are stored as the strings the element returns, and
                    // getPOI reads them back with getString without any conversion.
                    recordset.setFieldValue("AR_ALBUM_FILLCOLOR_L", arPOI.getLeftColor());
                    recordset.setFieldValue("AR_ALBUM_FILLCOLOR_R", arPOI.getRightColor());
                    recordset.setFieldValue("AR_ALBUM_OPACITY_L", arPOI.getLeftOpacity());
                    recordset.setFieldValue("AR_ALBUM_OPACITY_R", arPOI.getRightOpacity());
                    recordset.setFieldValue("AR_ALBUM_BORDERCOLOR_L", arPOI.getLeftBorderColor());
                    recordset.setFieldValue("AR_ALBUM_BORDERCOLOR_R", arPOI.getRightBorderColor());
                    recordset.setFieldValue("AR_ALBUM_BORDERWIDTH_L", arPOI.getLeftBorderWidth());
                    recordset.setFieldValue("AR_ALBUM_BORDERWIDTH_R", arPOI.getRightBorderWidth());
                    recordset.setFieldValue("AR_ALBUM_ARRAY", arPOI.getAlbumArray());
                    recordset.setFieldValue("AR_ALBUM_TEXT_ROTATION", arPOI.getAlbumTextRotation());
                    recordset.setFieldValue("AR_ALBUM_TEXT_COLOR", arPOI.getAlbumTextColor());
                    recordset.setFieldValue("AR_ALBUM_LINE_COLOR", arPOI.getAlbumLineColor());
                    recordset.setFieldValue("AR_ALBUM_TIME_COLOR", arPOI.getAlbumTimeColor());
                    recordset.setFieldValue("AR_ALBUM_TEXT_SIZE", arPOI.getAlbumTextSize());
                    recordset.setFieldValue("AR_ALBUM_BUTTON_TEXT_SIZE", arPOI.getAlbumButtonTextSize());
                    recordset.setFieldValue("AR_ALBUMNAME", arPOI.getAlbumName());
                    // Bold, shadow and flags are int columns, declared as INT32 with default 0 in
                    // checkWidgetLayerFieldInfos.
                    recordset.setFieldValue("AR_ALBUM_TEXT_BOLD", arPOI.getAlbumTextBold());
                    recordset.setFieldValue("AR_ALBUM_TEXT_SHADOW", arPOI.getAlbumTextShadow());
                    recordset.setFieldValue("AR_ALBUM_TEXT_FLAGS", arPOI.getAlbumTextFlags());
                    recordset.setFieldValue("AR_ALBUM_TEXT_OPACITY",arPOI.getAlbumTextOpacity());

                }
                // The recordset and the temporary point are both disposed after the commit. No map
                // refresh happens on this path.
                recordset.update();
                recordset.dispose();
                geoPoint3D.dispose();

            } else if (arPOI.getType() == ARElementType.AR_MODEL || arPOI.getType() == ARElementType.AR_SAND_TABLE) {
                // Models and sand tables get the same new position and common columns as the other
                // POI types.
                GeoPoint3D geoPoint3D = new GeoPoint3D(point2D.getX(), point2D.getY(), height);
                recordset.edit();
                recordset.setGeometry(geoPoint3D);
                updatePOICommon(arPOI, recordset);
                if (arPOI.getType() == ARElementType.AR_MODEL) {
                    ARModel model = (ARModel) arPOI;
                    // Model updates write the animation ids and AR_MODEL_INFO but not AR_MODEL_ID,
                    // so the referenced model file stays the one chosen when the record was added.
                    recordset.setFieldValue("AR_ANIMATION_ID", model.getAnimationID());
                    recordset.setFieldValue("AR_MODEL_ANIMATION_ID", model.getModelAnimationID());
                    recordset.setFieldValue("AR_MODEL_INFO",model.getModelInfo());
                }
                recordset.update();
                recordset.dispose();
                geoPoint3D.dispose();

            } else {
                // Point-dataset elements of any other type, such as AR_POINT, return false without
                // editing.
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the same transform and style columns as addPOIField except AR_ELETYPE, so an update
     * never changes the stored element type.
     */
    private static void updatePOICommon(ARElementPOI arPOI, Recordset recordset) {
        float rY = mARTranslaterHelper.rotateYARToMercator((float) arPOI.getRotateY());
        recordset.setFieldValue("AR_RX", arPOI.getRotateX());
        recordset.setFieldValue("AR_RY", rY);
        recordset.setFieldValue("AR_RZ", arPOI.getRotateZ());
        recordset.setFieldValue("AR_SX", arPOI.getScaleX());
        recordset.setFieldValue("AR_SY", arPOI.getScaleY());
        recordset.setFieldValue("AR_SZ", arPOI.getScaleZ());
        recordset.setFieldValue("AR_ATTRIBUTE_STYLE",arPOI.getAttributeStyle().toJSON().toString());
    }

    /**
     * Builds a POI element from the current record of a POINT3D dataset, choosing the class from
     * AR_ELETYPE. Positions come from getPOIForm, and content comes from AR_CONTENT resolved
     * against the map's resource tables. Any exception is printed and yields null, and an
     * AR_ELETYPE value that matches no branch also leaves null.
     */
    private static ARElementPOI getPOI(ARElementLayer layer, Recordset recordset) {
        ARElementPOI poi = null;
        String content = "";
        try {
            // 获取图层type
            ARLayerType layerType = layer.getType();
            if (recordset.getDataset().getType() != DatasetType.POINT3D) {
                return null;
            }
            // AR_ELETYPE holds the int written by addPOIField through getType().value(), and
            // Enum.parse maps it back to the enum constant.
            if (recordset.getFieldInfos().get("AR_ELETYPE") != null) {
                // 获取元素type
                ARElementType type = (ARElementType) Enum.parse(ARElementType.class, recordset.getInt32("AR_ELETYPE"));
                // && binds tighter than ||, so this reads as (media layer and video/image/web) or
                // (text layer and text/bubble text). The branches below do not check the layer
                // type.
                if (layerType == ARLayerType.AR_MEDIA_LAYER && (type == ARElementType.AR_VIDEO ||
                        type == ARElementType.AR_IMAGE || type == ARElementType.AR_WEBVIEW) || layerType == ARLayerType.AR_TEXT_LAYER && (type == ARElementType.AR_TEXT ||type == ARElementType.AR_BUBBLE_TEXT)) {
                    // 获取几何体
                    GeoPoint3D geoPoint3D = getPOIForm(recordset);
                    // 获取content
                    content = recordset.getString("AR_CONTENT");
                    if (type == ARElementType.AR_VIDEO) {
                        // AR_CONTENT holds a resource index as text; for example, '3' selects
                        // entry 3 of getVideos(). Non-numeric text throws, and the outer catch
                        // returns null.
                        String uri = mARMap.getARResources().getVideos().get(Integer.parseInt(content));
                        poi = new ARMedia(layer, geoPoint3D.getID(), geoPoint3D, uri, type);
                    } else if (type == ARElementType.AR_IMAGE) {
                        // Images resolve through getImages() in the same way as videos.
                        String imagePath = mARMap.getARResources().getImages().get(Integer.parseInt(content));
                        poi = new ARMedia(layer, geoPoint3D.getID(), geoPoint3D, imagePath, type);
                    } else if (type == ARElementType.AR_WEBVIEW) {
                        // Web view and plain text use AR_CONTENT directly as the content string.
                        poi = new ARMedia(layer, geoPoint3D.getID(), geoPoint3D, content, type);
                    } else if (type == ARElementType.AR_TEXT) {
                        poi = new ARMedia(layer, geoPoint3D.getID(), geoPoint3D, content, type);
                    }else if (type == ARElementType.AR_BUBBLE_TEXT) {
                        // The bubble style is not stored, so every bubble text is rebuilt with a
                        // default ARBubbleStyle.
                        ARBubbleText.ARBubbleStyle style = new ARBubbleText.ARBubbleStyle();
                        poi = new ARBubbleText(layer, geoPoint3D.getID(), geoPoint3D, content,style);
                    }
                } else if (type == ARElementType.AR_MODEL || type == ARElementType.AR_SAND_TABLE) {
                    // 获取几何体
                    GeoPoint3D geoPoint3D = getPOIForm(recordset);
                    // 获取资源id
                    int id = recordset.getInt32("AR_MODEL_ID");
                    // AR_MODEL_ID indexes the dynamic model table to recover the path. The two
                    // animation ids go to the ARModel constructor and are not used for sand
                    // tables.
                    int animatorId = recordset.getInt32("AR_ANIMATION_ID");
                    int modelAnimatorId = recordset.getInt32("AR_MODEL_ANIMATION_ID");
                    content = mARMap.getARResources().getDynamicModels().get(id);
                    if (type == ARElementType.AR_MODEL) {
                        poi = new ARModel(layer, geoPoint3D.getID(), geoPoint3D, content,animatorId,modelAnimatorId);
                    } else {
                        poi = new ARSandTable(layer, geoPoint3D.getID(), geoPoint3D, content);
                    }
                } else if (type == ARElementType.AR_BAR_CHART || type == ARElementType.AR_PIE_CHART) {
                    // 获取几何体
                    GeoPoint3D geoPoint3D = (GeoPoint3D) recordset.getGeometry();
                    // 墨卡托转AR
                    float[] point2D = mARTranslaterHelper.transformMercatorToAR(
                            new Point2D(geoPoint3D.getX(), geoPoint3D.getY()));
                    // Performs the same in-place Mercator-to-AR conversion as getPOIForm, written
                    // out here.
                    float height = mARTranslaterHelper.heightMercatorToAR((float)geoPoint3D.getZ());
                    float rotateY = mARTranslaterHelper.rotateYMercatorToAR((float)recordset.getDouble("AR_RY"));
                    geoPoint3D.setX(point2D[0]);
                    geoPoint3D.setY(height);
                    geoPoint3D.setZ(point2D[2]);
                    geoPoint3D.setRotationX(recordset.getDouble("AR_RX"));
                    geoPoint3D.setRotationY(rotateY);
                    geoPoint3D.setRotationZ(recordset.getDouble("AR_RZ"));
                    geoPoint3D.setScaleX(recordset.getDouble("AR_SX"));
                    geoPoint3D.setScaleY(recordset.getDouble("AR_SY"));
                    geoPoint3D.setScaleZ(recordset.getDouble("AR_SZ"));
                    // 获取content
                    content = recordset.getString("AR_CONTENT");
                    List<ARChartItem> chartItemList = new ArrayList<>();
                    try {
                        // content must be the JSON written by addPOI or updatePOI. If 'chartItems'
                        // is missing, optJSONArray returns null and itemArray.length() throws;
                        // that is not a JSONException, so it reaches the outer catch and the
                        // result is null.
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray itemArray = jsonObject.optJSONArray("chartItems");
                        for (int i=0; i<itemArray.length(); i++) {
                            JSONObject itemObject = itemArray.getJSONObject(i);
                            // Missing item keys fall back to defaults: the title becomes 'item_'
                            // plus the index (a third item without a title becomes 'item_2'), the
                            // value becomes 0, and the color becomes 255.
                            String title = itemObject.optString("title", "item_" + i);
                            float value = (float)itemObject.optDouble("value", 0.0);
                            // The color is read as an int because addPOI stored getRGB() numbers.
                            int color = itemObject.optInt("color", 255);
                            // The first three characters of toColorString() are dropped and '#' is
                            // prepended, giving the string form that the chart color setters
                            // receive.
                            String strColor = '#' + new Color(color).toColorString().substring(3);
                            ARChartItem chartItem = new ARChartItem(title, value, strColor);
                            chartItemList.add(chartItem);
                        }
                        // 初始化
                        if(type == ARElementType.AR_BAR_CHART){
                            ARBarChart chart = new ARBarChart(layer, geoPoint3D.getID(), geoPoint3D, chartItemList);
                            chart.setUnit(jsonObject.optString("chartUnit" ,""));
                            // Missing keys take fixed defaults: max 200, min 0, title size 16,
                            // title opacity 1 and opacity 0.9. Each color key has its own int
                            // default.
                            chart.setChartMaxValue((float)jsonObject.optDouble("chartMax", 200.0));
                            chart.setChartMinValue((float)jsonObject.optDouble("chartMin", 0.0));
                            int selectColor = jsonObject.optInt("selectColor",16711680);
                            // The selection color and the other color keys are converted back with
                            // the same substring and '#' step as the item colors.
                            chart.setSelectColor('#' + new Color(selectColor).toColorString().substring(3));
                            chart.setChartTitle(jsonObject.optString("chartTitle", ""));
                            chart.setChartTitleSize((float)jsonObject.optDouble("chartTitleSize", 16.0));
                            int titleColor = jsonObject.optInt("titleColor", 0);
                            chart.setTitleColor('#' + new Color(titleColor).toColorString().substring(3));
                            chart.setTitleOpacity(jsonObject.optDouble("titleOpacity", 1.0));
                            int backgroundColor = jsonObject.optInt("backgroundColor", 16777215);
                            chart.setBackgroundColor('#' + new Color(backgroundColor).toColorString().substring(3));
                            chart.setOpacity(jsonObject.optDouble("opacity", 0.9));
                            int axisColor = jsonObject.optInt("axisColor", 11842740);
                            chart.setAxisColor('#' + new Color(axisColor).toColorString().substring(3));
                            poi = chart;
                        }else if(type == ARElementType.AR_PIE_CHART){
                            ARPieChart chart = new ARPieChart(layer, geoPoint3D.getID(), geoPoint3D, chartItemList);
                            chart.setChartTitle(jsonObject.optString("chartTitle", ""));
                            chart.setChartTitleSize((float)jsonObject.optDouble("chartTitleSize", 16.0));
                            int titleColor = jsonObject.optInt("titleColor", 0);
                            chart.setTitleColor('#' + new Color(titleColor).toColorString().substring(3));
                            int titleBack = jsonObject.optInt("titleBack", 16777215);
                            // The pie title background uses its own key, 'titleBack', which only
                            // pie charts write.
                            chart.setTitleBackColor('#' + new Color(titleBack).toColorString().substring(3));
                            chart.setTitleOpacity(jsonObject.optDouble("titleOpacity", 1.0));
                            poi = chart;
                        }
                    }catch (JSONException e){
                        // Malformed JSON gives a null element instead of a chart with partial
                        // settings.
                        poi = null;
                    }
                } else if (type == ARElementType.AR_ALBUM) {
                    // Photo paths come from the comma-separated image ids in AR_CONTENT; for
                    // example, '4,7,9' resolves to three entries of getImages() in that order. A
                    // non-numeric id throws, and the whole call returns null.
                    GeoPoint3D geoPoint3D = getPOIForm(recordset);
                    String[] images = recordset.getString("AR_CONTENT").split(",");
                    ArrayList<String> imagePaths = new ArrayList<>();
                    for (int j=0; j < images.length; j++) {
                        imagePaths.add(mARMap.getARResources().getImages().get(Integer.parseInt(images[j])));
                    }
                    String albumName = recordset.getString("AR_ALBUMNAME");
                    // Album layout and text settings are read straight from the columns that
                    // updatePOI writes. Before any update they hold whatever the new record was
                    // given.
                    int albumArray = recordset.getInt32("AR_ALBUM_ARRAY");
                    int textFlags = recordset.getInt32("AR_ALBUM_TEXT_FLAGS");
                    int textShadow = recordset.getInt32("AR_ALBUM_TEXT_SHADOW");
                    int textBold = recordset.getInt32("AR_ALBUM_TEXT_BOLD");
                    float textSize = (float) recordset.getDouble("AR_ALBUM_TEXT_SIZE");
                    String textColor = recordset.getString("AR_ALBUM_TEXT_COLOR");
                    String albumLineColor = recordset.getString("AR_ALBUM_LINE_COLOR");
                    String albumTimeColor = recordset.getString("AR_ALBUM_TIME_COLOR");
                    float textRotation = (float) recordset.getDouble("AR_ALBUM_TEXT_ROTATION");
                    String leftColor = recordset.getString("AR_ALBUM_FILLCOLOR_L");
                    String rightColor = recordset.getString("AR_ALBUM_FILLCOLOR_R");
                    double leftOpacity = recordset.getDouble("AR_ALBUM_OPACITY_L");
                    double rightOpacity = recordset.getDouble("AR_ALBUM_OPACITY_R");
                    String leftBorderColor = recordset.getString("AR_ALBUM_BORDERCOLOR_L");
                    String rightBorderColor = recordset.getString("AR_ALBUM_BORDERCOLOR_R");
                    int leftBorderWidth = recordset.getInt32("AR_ALBUM_BORDERWIDTH_L");
                    int rightBorderWidth = recordset.getInt32("AR_ALBUM_BORDERWIDTH_R");

                    // The panel transforms are read raw, matching addAlbumField and updatePOI,
                    // which write them without conversion.
                    GeoPoint3D leftPoint = new GeoPoint3D();
                    leftPoint.setX(recordset.getDouble("AR_XL"));
                    leftPoint.setY(recordset.getDouble("AR_YL"));
                    leftPoint.setZ(recordset.getDouble("AR_ZL"));
                    leftPoint.setRotationX(recordset.getDouble("AR_RXL"));
                    leftPoint.setRotationY(recordset.getDouble("AR_RYL"));
                    leftPoint.setRotationZ(recordset.getDouble("AR_RZL"));
                    leftPoint.setScaleX(recordset.getDouble("AR_SXL"));
                    leftPoint.setScaleY(recordset.getDouble("AR_SYL"));
                    leftPoint.setScaleZ(recordset.getDouble("AR_SZL"));

                    GeoPoint3D rightPoint = new GeoPoint3D();
                    rightPoint.setX(recordset.getDouble("AR_XR"));
                    rightPoint.setY(recordset.getDouble("AR_YR"));
                    rightPoint.setZ(recordset.getDouble("AR_ZR"));
                    rightPoint.setRotationX(recordset.getDouble("AR_RXR"));
                    rightPoint.setRotationY(recordset.getDouble("AR_RYR"));
                    rightPoint.setRotationZ(recordset.getDouble("AR_RZR"));
                    rightPoint.setScaleX(recordset.getDouble("AR_SXR"));
                    rightPoint.setScaleY(recordset.getDouble("AR_SYR"));
                    rightPoint.setScaleZ(recordset.getDouble("AR_SZR"));
                    // AR_IMAGE_TIMES is split the same way: '3,5,2' gives [3, 5, 2]. Only ARAlbum
                    // receives times and the line and time colors.
                    String[] imageTimeStrs = recordset.getString("AR_IMAGE_TIMES").split(",");
                    ArrayList<Integer>imageTimes = new ArrayList<>();
                    for(int i=0; i< imageTimeStrs.length; i++){
                        imageTimes.add(Integer.valueOf(imageTimeStrs[i]));
                    }
                    // The ARAlbum constructor takes these values positionally, so the order of
                    // arguments here must match the constructor.
                    poi = new ARAlbum(layer, geoPoint3D.getID(),geoPoint3D, imagePaths, albumName, leftPoint, rightPoint, albumArray,
                            textFlags, textShadow, textBold, textSize, textColor, textRotation, leftColor, rightColor, leftOpacity,
                            rightOpacity, leftBorderColor, rightBorderColor, leftBorderWidth, rightBorderWidth, imageTimes, albumLineColor, albumTimeColor);
                } else if (type == ARElementType.AR_ATTRIBUTE_ALBUM) {
                    // The attribute album reads the same columns as AR_ALBUM except the image
                    // times and the line and time colors, and it adds AR_ALBUM_TEXT_OPACITY.
                    GeoPoint3D geoPoint3D = getPOIForm(recordset);
                    String[] images = recordset.getString("AR_CONTENT").split(",");
                    ArrayList<String> imagePaths = new ArrayList<>();
                    for (int j=0; j < images.length; j++) {
                        imagePaths.add(mARMap.getARResources().getImages().get(Integer.parseInt(images[j])));
                    }
                    String albumName = recordset.getString("AR_ALBUMNAME");
                    int albumArray = recordset.getInt32("AR_ALBUM_ARRAY");
                    int textFlags = recordset.getInt32("AR_ALBUM_TEXT_FLAGS");
                    int textShadow = recordset.getInt32("AR_ALBUM_TEXT_SHADOW");
                    int textBold = recordset.getInt32("AR_ALBUM_TEXT_BOLD");
                    float textSize = (float) recordset.getDouble("AR_ALBUM_TEXT_SIZE");
                    String textColor = recordset.getString("AR_ALBUM_TEXT_COLOR");
                    float textRotation = (float) recordset.getDouble("AR_ALBUM_TEXT_ROTATION");
                    String leftColor = recordset.getString("AR_ALBUM_FILLCOLOR_L");
                    String rightColor = recordset.getString("AR_ALBUM_FILLCOLOR_R");
                    double leftOpacity = recordset.getDouble("AR_ALBUM_OPACITY_L");
                    double rightOpacity = recordset.getDouble("AR_ALBUM_OPACITY_R");
                    String leftBorderColor = recordset.getString("AR_ALBUM_BORDERCOLOR_L");
                    String rightBorderColor = recordset.getString("AR_ALBUM_BORDERCOLOR_R");
                    int leftBorderWidth = recordset.getInt32("AR_ALBUM_BORDERWIDTH_L");
                    int rightBorderWidth = recordset.getInt32("AR_ALBUM_BORDERWIDTH_R");

                    GeoPoint3D leftPoint = new GeoPoint3D();
                    leftPoint.setX(recordset.getDouble("AR_XL"));
                    leftPoint.setY(recordset.getDouble("AR_YL"));
                    leftPoint.setZ(recordset.getDouble("AR_ZL"));
                    leftPoint.setRotationX(recordset.getDouble("AR_RXL"));
                    leftPoint.setRotationY(recordset.getDouble("AR_RYL"));
                    leftPoint.setRotationZ(recordset.getDouble("AR_RZL"));
                    leftPoint.setScaleX(recordset.getDouble("AR_SXL"));
                    leftPoint.setScaleY(recordset.getDouble("AR_SYL"));
                    leftPoint.setScaleZ(recordset.getDouble("AR_SZL"));

                    GeoPoint3D rightPoint = new GeoPoint3D();
                    rightPoint.setX(recordset.getDouble("AR_XR"));
                    rightPoint.setY(recordset.getDouble("AR_YR"));
                    rightPoint.setZ(recordset.getDouble("AR_ZR"));
                    rightPoint.setRotationX(recordset.getDouble("AR_RXR"));
                    rightPoint.setRotationY(recordset.getDouble("AR_RYR"));
                    rightPoint.setRotationZ(recordset.getDouble("AR_RZR"));
                    rightPoint.setScaleX(recordset.getDouble("AR_SXR"));
                    rightPoint.setScaleY(recordset.getDouble("AR_SYR"));
                    rightPoint.setScaleZ(recordset.getDouble("AR_SZR"));
                    double textOpacity = recordset.getDouble("AR_ALBUM_TEXT_OPACITY");
                    // The ARAttributeAlbum constructor ends with text opacity where ARAlbum takes
                    // times and colors.
                    poi = new ARAttributeAlbum(layer, geoPoint3D.getID(),geoPoint3D, imagePaths, albumName, leftPoint, rightPoint, albumArray,
                            textFlags, textShadow, textBold, textSize, textColor, textRotation, leftColor, rightColor, leftOpacity,
                            rightOpacity, leftBorderColor, rightBorderColor, leftBorderWidth, rightBorderWidth, textOpacity);
                } else if (type == ARElementType.AR_VIDEO_ALBUM) {
                    // The video album resolves its entries through the image table, matching
                    // addPOI, and also reads the button text size, line color and AR_VIDEO_TYPE.
                    GeoPoint3D geoPoint3D = getPOIForm(recordset);
                    String[] images = recordset.getString("AR_CONTENT").split(",");
                    ArrayList<String> imagePaths = new ArrayList<>();
                    for (int j=0; j < images.length; j++) {
                        imagePaths.add(mARMap.getARResources().getImages().get(Integer.parseInt(images[j])));
                    }
                    String albumName = recordset.getString("AR_ALBUMNAME");
                    int albumArray = recordset.getInt32("AR_ALBUM_ARRAY");
                    int textFlags = recordset.getInt32("AR_ALBUM_TEXT_FLAGS");
                    int textShadow = recordset.getInt32("AR_ALBUM_TEXT_SHADOW");
                    int textBold = recordset.getInt32("AR_ALBUM_TEXT_BOLD");
                    float textSize = (float) recordset.getDouble("AR_ALBUM_TEXT_SIZE");
                    float buttonTextSize = (float) recordset.getDouble("AR_ALBUM_BUTTON_TEXT_SIZE");
                    String textColor = recordset.getString("AR_ALBUM_TEXT_COLOR");
                    float textRotation = (float) recordset.getDouble("AR_ALBUM_TEXT_ROTATION");
                    String leftColor = recordset.getString("AR_ALBUM_FILLCOLOR_L");
                    String rightColor = recordset.getString("AR_ALBUM_FILLCOLOR_R");
                    double leftOpacity = recordset.getDouble("AR_ALBUM_OPACITY_L");
                    double rightOpacity = recordset.getDouble("AR_ALBUM_OPACITY_R");
                    String leftBorderColor = recordset.getString("AR_ALBUM_BORDERCOLOR_L");
                    String rightBorderColor = recordset.getString("AR_ALBUM_BORDERCOLOR_R");
                    int leftBorderWidth = recordset.getInt32("AR_ALBUM_BORDERWIDTH_L");
                    int rightBorderWidth = recordset.getInt32("AR_ALBUM_BORDERWIDTH_R");

                    GeoPoint3D leftPoint = new GeoPoint3D();
                    leftPoint.setX(recordset.getDouble("AR_XL"));
                    leftPoint.setY(recordset.getDouble("AR_YL"));
                    leftPoint.setZ(recordset.getDouble("AR_ZL"));
                    leftPoint.setRotationX(recordset.getDouble("AR_RXL"));
                    leftPoint.setRotationY(recordset.getDouble("AR_RYL"));
                    leftPoint.setRotationZ(recordset.getDouble("AR_RZL"));
                    leftPoint.setScaleX(recordset.getDouble("AR_SXL"));
                    leftPoint.setScaleY(recordset.getDouble("AR_SYL"));
                    leftPoint.setScaleZ(recordset.getDouble("AR_SZL"));

                    GeoPoint3D rightPoint = new GeoPoint3D();
                    rightPoint.setX(recordset.getDouble("AR_XR"));
                    rightPoint.setY(recordset.getDouble("AR_YR"));
                    rightPoint.setZ(recordset.getDouble("AR_ZR"));
                    rightPoint.setRotationX(recordset.getDouble("AR_RXR"));
                    rightPoint.setRotationY(recordset.getDouble("AR_RYR"));
                    rightPoint.setRotationZ(recordset.getDouble("AR_RZR"));
                    rightPoint.setScaleX(recordset.getDouble("AR_SXR"));
                    rightPoint.setScaleY(recordset.getDouble("AR_SYR"));
                    rightPoint.setScaleZ(recordset.getDouble("AR_SZR"));
                    // The video type comes back as the int stored by addPOI.
                    int videoType = recordset.getInt32("AR_VIDEO_TYPE");
                    String lineColor = recordset.getString("AR_ALBUM_LINE_COLOR");
                    double textOpacity = recordset.getDouble("AR_ALBUM_TEXT_OPACITY");
                    // ARViedoAlbum takes the line color, video type, button text size and text
                    // opacity after the shared album arguments.
                    poi = new ARViedoAlbum(layer, geoPoint3D.getID(),geoPoint3D, imagePaths, albumName, leftPoint, rightPoint, albumArray,
                            textFlags, textShadow, textBold, textSize, textColor, textRotation, leftColor, rightColor, leftOpacity,
                            rightOpacity, leftBorderColor, rightBorderColor, leftBorderWidth, rightBorderWidth, lineColor, videoType, buttonTextSize, textOpacity);
                } else if (type == ARElementType.AR_BROCHOR) {
                    // Brochure paths come from the stored ids. The SARMap list that addPOI used is
                    // not consulted here.
                    GeoPoint3D geoPoint3D = getPOIForm(recordset);
                    String[] images = recordset.getString("AR_CONTENT").split(",");
                    ArrayList<String> imagePaths = new ArrayList<>();
                    for (int j=0; j < images.length; j++) {
                        imagePaths.add(mARMap.getARResources().getImages().get(Integer.parseInt(images[j])));
                    }
                    String albumName = recordset.getString("AR_ALBUMNAME");
                    int albumArray = recordset.getInt32("AR_ALBUM_ARRAY");
                    int textFlags = recordset.getInt32("AR_ALBUM_TEXT_FLAGS");
                    int textShadow = recordset.getInt32("AR_ALBUM_TEXT_SHADOW");
                    int textBold = recordset.getInt32("AR_ALBUM_TEXT_BOLD");
                    float textSize = (float) recordset.getDouble("AR_ALBUM_TEXT_SIZE");
                    String textColor = recordset.getString("AR_ALBUM_TEXT_COLOR");
                    float textRotation = (float) recordset.getDouble("AR_ALBUM_TEXT_ROTATION");
                    String leftColor = recordset.getString("AR_ALBUM_FILLCOLOR_L");
                    String rightColor = recordset.getString("AR_ALBUM_FILLCOLOR_R");
                    double leftOpacity = recordset.getDouble("AR_ALBUM_OPACITY_L");
                    double rightOpacity = recordset.getDouble("AR_ALBUM_OPACITY_R");
                    String leftBorderColor = recordset.getString("AR_ALBUM_BORDERCOLOR_L");
                    String rightBorderColor = recordset.getString("AR_ALBUM_BORDERCOLOR_R");
                    int leftBorderWidth = recordset.getInt32("AR_ALBUM_BORDERWIDTH_L");
                    int rightBorderWidth = recordset.getInt32("AR_ALBUM_BORDERWIDTH_R");

                    GeoPoint3D leftPoint = new GeoPoint3D();
                    leftPoint.setX(recordset.getDouble("AR_XL"));
                    leftPoint.setY(recordset.getDouble("AR_YL"));
                    leftPoint.setZ(recordset.getDouble("AR_ZL"));
                    leftPoint.setRotationX(recordset.getDouble("AR_RXL"));
                    leftPoint.setRotationY(recordset.getDouble("AR_RYL"));
                    leftPoint.setRotationZ(recordset.getDouble("AR_RZL"));
                    leftPoint.setScaleX(recordset.getDouble("AR_SXL"));
                    leftPoint.setScaleY(recordset.getDouble("AR_SYL"));
                    leftPoint.setScaleZ(recordset.getDouble("AR_SZL"));

                    GeoPoint3D rightPoint = new GeoPoint3D();
                    rightPoint.setX(recordset.getDouble("AR_XR"));
                    rightPoint.setY(recordset.getDouble("AR_YR"));
                    rightPoint.setZ(recordset.getDouble("AR_ZR"));
                    rightPoint.setRotationX(recordset.getDouble("AR_RXR"));
                    rightPoint.setRotationY(recordset.getDouble("AR_RYR"));
                    rightPoint.setRotationZ(recordset.getDouble("AR_RZR"));
                    rightPoint.setScaleX(recordset.getDouble("AR_SXR"));
                    rightPoint.setScaleY(recordset.getDouble("AR_SYR"));
                    rightPoint.setScaleZ(recordset.getDouble("AR_SZR"));
                    double textOpacity = recordset.getDouble("AR_ALBUM_TEXT_OPACITY");
                    // The brochure takes the same arguments as the attribute album, including text
                    // opacity.
                    poi = new ARBrochor(layer, geoPoint3D.getID(), geoPoint3D,imagePaths, albumName, leftPoint, rightPoint, albumArray,
                            textFlags, textShadow, textBold, textSize, textColor, textRotation, leftColor, rightColor, leftOpacity,
                            rightOpacity, leftBorderColor, rightBorderColor, leftBorderWidth, rightBorderWidth, textOpacity);
                } else if (type == ARElementType.AR_SAND_TABLE_ALBUM) {
                    // Sand-table album ids index getDynamicModels(), matching addPOI, which
                    // registered them with addDynamicModel.
                    GeoPoint3D geoPoint3D = getPOIForm(recordset);
                    String[] models = recordset.getString("AR_CONTENT").split(",");
                    ArrayList<String> modelPaths = new ArrayList<>();
                    for (int j=0; j < models.length; j++) {
                        modelPaths.add(mARMap.getARResources().getDynamicModels().get(Integer.parseInt(models[j])));
                    }
                    String albumName = recordset.getString("AR_ALBUMNAME");
                    int albumArray = recordset.getInt32("AR_ALBUM_ARRAY");
                    int textFlags = recordset.getInt32("AR_ALBUM_TEXT_FLAGS");
                    int textShadow = recordset.getInt32("AR_ALBUM_TEXT_SHADOW");
                    int textBold = recordset.getInt32("AR_ALBUM_TEXT_BOLD");
                    float textSize = (float) recordset.getDouble("AR_ALBUM_TEXT_SIZE");
                    String textColor = recordset.getString("AR_ALBUM_TEXT_COLOR");
                    float textRotation = (float) recordset.getDouble("AR_ALBUM_TEXT_ROTATION");
                    String leftColor = recordset.getString("AR_ALBUM_FILLCOLOR_L");
                    String rightColor = recordset.getString("AR_ALBUM_FILLCOLOR_R");
                    double leftOpacity = recordset.getDouble("AR_ALBUM_OPACITY_L");
                    double rightOpacity = recordset.getDouble("AR_ALBUM_OPACITY_R");
                    String leftBorderColor = recordset.getString("AR_ALBUM_BORDERCOLOR_L");
                    String rightBorderColor = recordset.getString("AR_ALBUM_BORDERCOLOR_R");
                    int leftBorderWidth = recordset.getInt32("AR_ALBUM_BORDERWIDTH_L");
                    int rightBorderWidth = recordset.getInt32("AR_ALBUM_BORDERWIDTH_R");

                    GeoPoint3D leftPoint = new GeoPoint3D();
                    leftPoint.setX(recordset.getDouble("AR_XL"));
                    leftPoint.setY(recordset.getDouble("AR_YL"));
                    leftPoint.setZ(recordset.getDouble("AR_ZL"));
                    leftPoint.setRotationX(recordset.getDouble("AR_RXL"));
                    leftPoint.setRotationY(recordset.getDouble("AR_RYL"));
                    leftPoint.setRotationZ(recordset.getDouble("AR_RZL"));
                    leftPoint.setScaleX(recordset.getDouble("AR_SXL"));
                    leftPoint.setScaleY(recordset.getDouble("AR_SYL"));
                    leftPoint.setScaleZ(recordset.getDouble("AR_SZL"));

                    GeoPoint3D rightPoint = new GeoPoint3D();
                    rightPoint.setX(recordset.getDouble("AR_XR"));
                    rightPoint.setY(recordset.getDouble("AR_YR"));
                    rightPoint.setZ(recordset.getDouble("AR_ZR"));
                    rightPoint.setRotationX(recordset.getDouble("AR_RXR"));
                    rightPoint.setRotationY(recordset.getDouble("AR_RYR"));
                    rightPoint.setRotationZ(recordset.getDouble("AR_RZR"));
                    rightPoint.setScaleX(recordset.getDouble("AR_SXR"));
                    rightPoint.setScaleY(recordset.getDouble("AR_SYR"));
                    rightPoint.setScaleZ(recordset.getDouble("AR_SZR"));
                    double textOpacity = recordset.getDouble("AR_ALBUM_TEXT_OPACITY");
                    // ARSandTableAlbum receives model paths where the other albums receive image
                    // paths.
                    poi = new ARSandTableAlbum(layer, geoPoint3D.getID(), geoPoint3D,modelPaths, albumName, leftPoint, rightPoint, albumArray,
                            textFlags, textShadow, textBold, textSize, textColor, textRotation, leftColor, rightColor, leftOpacity,
                            rightOpacity, leftBorderColor, rightBorderColor, leftBorderWidth, rightBorderWidth, textOpacity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Null when AR_ELETYPE is absent, the dataset is not POINT3D, or the type matched no
        // branch.
        return poi;
    }

    private static GeoPoint3D getPOIForm(Recordset recordset) {
        // 获取几何体
        GeoPoint3D geoPoint3D = (GeoPoint3D) recordset.getGeometry();
        // 墨卡托转AR
        float[] point2D = mARTranslaterHelper.transformMercatorToAR(
                new Point2D(geoPoint3D.getX(), geoPoint3D.getY()));
        float height = mARTranslaterHelper.heightMercatorToAR((float)geoPoint3D.getZ());
        float rotateY = mARTranslaterHelper.rotateYMercatorToAR((float)recordset.getDouble("AR_RY"));
        geoPoint3D.setX(point2D[0]);
        geoPoint3D.setY(height);
        geoPoint3D.setZ(point2D[2]);
        geoPoint3D.setRotationX(recordset.getDouble("AR_RX"));
        geoPoint3D.setRotationY(rotateY);
        geoPoint3D.setRotationZ(recordset.getDouble("AR_RZ"));
        geoPoint3D.setScaleX(recordset.getDouble("AR_SX"));
        geoPoint3D.setScaleY(recordset.getDouble("AR_SY"));
        geoPoint3D.setScaleZ(recordset.getDouble("AR_SZ"));
        return geoPoint3D;
    }

    /**
     * Appends one POINT3D record for a scene layer, storing its Mercator position, converted Y
     * rotation and scene name. Returns true only after a successful write, and false for other
     * dataset types or any exception.
     */
    public static boolean addARSceneLayer(ARSceneLayer arSceneLayer) {
        try {
            // 坐标转换
            float[] point3 = {(float) arSceneLayer.getX(), (float) arSceneLayer.getY(), (float) arSceneLayer.getZ()};
            // Uses the same conversions as addPOI: AR x/z go to Mercator x/y, and AR y becomes the
            // height.
            Point2D point2D = mARTranslaterHelper.transformARToMercator(point3);
            float height = mARTranslaterHelper.heightARToMercator((float) arSceneLayer.getY());
            // The Y rotation is converted here so that getARSceneLayerForm can reverse it with
            // rotateYMercatorToAR.
            float rY = mARTranslaterHelper.rotateYARToMercator((float) arSceneLayer.getRotateY());
            // The recordset is opened here with a dynamic cursor, and this method owns it.
            Recordset recordset = ((DatasetVector) arSceneLayer.getDataset()).getRecordset(false, CursorType.DYNAMIC);
            // 判断type
            DatasetType type = recordset.getDataset().getType();
            // checkARSceneLayerFieldInfos disposes the recordset it receives and returns a new one
            // after adding columns, so the reassignment below is required; the old handle is
            // unusable afterwards.
            if (type == DatasetType.POINT3D) {
                // 检查字段
                recordset = checkARSceneLayerFieldInfos(recordset);
                // 创建和添加点
                recordset.addNew(new GeoPoint3D(point2D.getX(), point2D.getY(), height));
                // Uses the same add, commit, move-to-last, edit sequence as addPOI, so the
                // attribute writes land on the new record.
                recordset.update();
                recordset.moveLast();
                recordset.edit();
                // 添加附属字段
                recordset.setFieldValue("AR_SCENE_NAME",  arSceneLayer.getSceneName());
                recordset.setFieldValue("AR_RX", arSceneLayer.getRotateX());
                // The converted Y rotation is stored, while the X/Z rotations and scales are
                // stored as given.
                recordset.setFieldValue("AR_RY", rY);
                recordset.setFieldValue("AR_RZ", arSceneLayer.getRotateZ());
                recordset.setFieldValue("AR_SX", arSceneLayer.getScaleX());
                recordset.setFieldValue("AR_SY", arSceneLayer.getScaleY());
                recordset.setFieldValue("AR_SZ", arSceneLayer.getScaleZ());
                recordset.update();
                // The recordset is disposed before returning true, so nothing stays open after a
                // successful add.
                recordset.dispose();
                return true;
            } else {
                recordset.dispose();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Works like addARSceneLayer but stores the layer's X, Y, Z and rotations exactly as given,
     * with no AR/Mercator conversion. getAR3DLayerForm and updateAR3DLayer use the same raw
     * convention.
     */
    public static boolean addAR3DLayer(AR3DLayer ar3DLayer) {
        try {
            Recordset recordset = ((DatasetVector) ar3DLayer.getDataset()).getRecordset(false, CursorType.DYNAMIC);
            // 判断type
            DatasetType type = recordset.getDataset().getType();
            if (type == DatasetType.POINT3D) {
                // 检查字段
                recordset = checkARSceneLayerFieldInfos(recordset);
                // 创建和添加点
                recordset.addNew(new GeoPoint3D(ar3DLayer.getX(), ar3DLayer.getY(), ar3DLayer.getZ()));
                // The raw point is committed, and the cursor then returns to it for the attribute
                // writes.
                recordset.update();
                recordset.moveLast();
                // Scene and 3D layer rows share one column set. This row gets AR_LAYER3D_NAME,
                // while AR_SCENE_NAME is not written.
                recordset.edit();
                // 添加附属字段
                recordset.setFieldValue("AR_LAYER3D_NAME",ar3DLayer.getLayer3DName());
                recordset.setFieldValue("AR_RX", ar3DLayer.getRotateX());
                // AR_RY is stored unconverted here, unlike addARSceneLayer.
                recordset.setFieldValue("AR_RY", ar3DLayer.getRotateY());
                recordset.setFieldValue("AR_RZ", ar3DLayer.getRotateZ());
                recordset.setFieldValue("AR_SX", ar3DLayer.getScaleX());
                recordset.setFieldValue("AR_SY", ar3DLayer.getScaleY());
                recordset.setFieldValue("AR_SZ", ar3DLayer.getScaleZ());
                recordset.update();
                recordset.dispose();
                return true;
            } else {
                recordset.dispose();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Returns the current record's point converted to AR space, as getPOIForm does, or null for an
     * empty recordset or any failure. It disposes the recordset on every path, so callers hand
     * over ownership.
     */
    public static GeoPoint3D getARSceneLayerForm(Recordset recordset) {
        try {
            if (recordset.getRecordCount() > 0) {
                // 获取几何体
                GeoPoint3D geoPoint3D = (GeoPoint3D) recordset.getGeometry();
                // 墨卡托转AR
                float[] point2D = mARTranslaterHelper.transformMercatorToAR(
                        new Point2D(geoPoint3D.getX(), geoPoint3D.getY()));
                float height = mARTranslaterHelper.heightMercatorToAR((float)geoPoint3D.getZ());
                // The Y rotation is reversed with rotateYMercatorToAR because addARSceneLayer
                // stored it converted.
                float rotateY = mARTranslaterHelper.rotateYMercatorToAR((float)recordset.getDouble("AR_RY"));
                geoPoint3D.setX(point2D[0]);
                geoPoint3D.setY(height);
                geoPoint3D.setZ(point2D[2]);
                geoPoint3D.setRotationX(recordset.getDouble("AR_RX"));
                geoPoint3D.setRotationY(rotateY);
                geoPoint3D.setRotationZ(recordset.getDouble("AR_RZ"));
                geoPoint3D.setScaleX(recordset.getDouble("AR_SX"));
                geoPoint3D.setScaleY(recordset.getDouble("AR_SY"));
                geoPoint3D.setScaleZ(recordset.getDouble("AR_SZ"));
                recordset.dispose();
                return geoPoint3D;
            }
        } catch (Exception e) {
            // The failure path also disposes the recordset before returning null.
            recordset.dispose();
            return null;
        }
        recordset.dispose();
        return null;
    }

    public static GeoPoint3D getAR3DLayerForm(Recordset recordset) {
        try {
            if (recordset.getRecordCount() > 0) {
                // 获取几何体
                GeoPoint3D geoPoint3D = (GeoPoint3D) recordset.getGeometry();
                geoPoint3D.setRotationX(recordset.getDouble("AR_RX"));
                // The raw AR_RY is read back directly, matching addAR3DLayer and updateAR3DLayer.
                geoPoint3D.setRotationY(recordset.getDouble("AR_RY"));
                geoPoint3D.setRotationZ(recordset.getDouble("AR_RZ"));
                geoPoint3D.setScaleX(recordset.getDouble("AR_SX"));
                geoPoint3D.setScaleY(recordset.getDouble("AR_SY"));
                geoPoint3D.setScaleZ(recordset.getDouble("AR_SZ"));
                recordset.dispose();
                return geoPoint3D;
            }
        } catch (Exception e) {
            recordset.dispose();
            return null;
        }
        recordset.dispose();
        return null;
    }


    /**
     * Rewrites the position, rotation and scale of the single selected scene-layer record, using
     * the same conversions as addARSceneLayer. AR_SCENE_NAME is not changed.
     */
    public static boolean updateARSceneLayer(ARSceneLayer arSceneLayer, Recordset recordset) {
        try {
            // 只能操作一个元素
            if (recordset.getRecordCount() != 1) {
                // Returns false without disposing when the selection is not exactly one record.
                return false;
            }
            // 坐标转换
            float[] point3 = {(float) arSceneLayer.getX(), (float) arSceneLayer.getY(), (float) arSceneLayer.getZ()};
            Point2D point2D = mARTranslaterHelper.transformARToMercator(point3);
            float height = mARTranslaterHelper.heightARToMercator((float) arSceneLayer.getY());
            float rY = mARTranslaterHelper.rotateYARToMercator((float) arSceneLayer.getRotateY());
            // 判断type
            DatasetType type = recordset.getDataset().getType();
            if (type == DatasetType.POINT3D) {
                // 创建和添加点
                GeoPoint3D geoPoint3D = new GeoPoint3D(point2D.getX(), point2D.getY(), height);
                // edit() opens the record, then the converted point and the transform columns are
                // written and committed by the update below.
                recordset.edit();
                recordset.setGeometry(geoPoint3D);
                recordset.setFieldValue("AR_RX", arSceneLayer.getRotateX());
                // The converted Y rotation is stored, keeping the pairing with
                // getARSceneLayerForm.
                recordset.setFieldValue("AR_RY", rY);
                recordset.setFieldValue("AR_RZ", arSceneLayer.getRotateZ());
                recordset.setFieldValue("AR_SX", arSceneLayer.getScaleX());
                recordset.setFieldValue("AR_SY", arSceneLayer.getScaleY());
                recordset.setFieldValue("AR_SZ", arSceneLayer.getScaleZ());
                recordset.update();
                recordset.dispose();
                // Both the recordset and the temporary point are disposed after the commit.
                geoPoint3D.dispose();
                return true;
            }
            // Non-POINT3D datasets end up here: the recordset is disposed and false is returned.
            recordset.dispose();
        } catch (Exception e) {
            recordset.dispose();
            return false;
        }
        return false;
    }

    /**
     * The raw counterpart of updateARSceneLayer: writes the layer's X, Y, Z and rotations
     * unconverted. The recordset is disposed only on the successful POINT3D path.
     */
    public static boolean updateAR3DLayer(AR3DLayer ar3DLayer, Recordset recordset) {
        try {
            // 只能操作一个元素
            if (recordset.getRecordCount() != 1) {
                // The selection must be exactly one record; otherwise the method returns false
                // without editing.
                return false;
            }
            // 判断type
            DatasetType type = recordset.getDataset().getType();
            if (type == DatasetType.POINT3D) {
                // 创建和添加点
                GeoPoint3D geoPoint3D = new GeoPoint3D(ar3DLayer.getX(), ar3DLayer.getY(), ar3DLayer.getZ());
                // Geometry and transforms are replaced together and committed by one update.
                recordset.edit();
                recordset.setGeometry(geoPoint3D);
                recordset.setFieldValue("AR_RX", ar3DLayer.getRotateX());
                recordset.setFieldValue("AR_RY", ar3DLayer.getRotateY());
                recordset.setFieldValue("AR_RZ", ar3DLayer.getRotateZ());
                recordset.setFieldValue("AR_SX", ar3DLayer.getScaleX());
                recordset.setFieldValue("AR_SY", ar3DLayer.getScaleY());
                recordset.setFieldValue("AR_SZ", ar3DLayer.getScaleZ());
                recordset.update();
                recordset.dispose();
                geoPoint3D.dispose();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Deletes the record whose ID equals id. The query opens its own dynamic recordset, and
     * exactly one match is edited, deleted, committed, closed and disposed. A null dataset, or a
     * query that does not return exactly one record, gives false.
     */
    public static boolean remove(DatasetVector dataset, int id) {
        if(dataset!=null){
            // The id array holds one element, so the query can match at most the record with that
            // ID.
            Recordset recordset = dataset.query(new int[] {id} ,CursorType.DYNAMIC);
            if (recordset.getRecordCount() == 1) {
                recordset.edit();
                recordset.delete();
                recordset.update();
                // The recordset is both closed and disposed after the delete is committed.
                recordset.close();
                recordset.dispose();
                return true;
            }
            recordset.dispose();
        }
        return false;
    }

    /**
     * Line elements pass straight through, and all other elements go to checkPOIFieldInfos. Both
     * paths return the same recordset object that was passed in, so the callers' reassignment
     * keeps using that handle.
     */
    private static Recordset checkFieldInfos(ARElement arElement, Recordset recordset) {
        Recordset receiverset = null;
        if(arElement.getType() == ARElementType.AR_MARKER_LINE || arElement.getType() == ARElementType.AR_LINE){
            receiverset = recordset;
        }else {
            receiverset = checkPOIFieldInfos(arElement, recordset);
        }
        return receiverset;
    }

    /**
     * Ensures a layer's dataset has the AR_* columns its readers and writers use; effect, 3D,
     * scene and line layers need none. Media and text layers share the POI set, model layers add
     * model ids, and widget and chart layers add the album and chart columns. A null dataset is
     * ignored, and an unlisted layer type throws IllegalStateException, so a new layer type cannot
     * go unhandled silently.
     */
    public static void checkARElementLayerFieldInfo(Dataset dataset, ARLayerType layerType) {
        if(dataset == null){
            return;
        }
        if (layerType == ARLayerType.EFFECT_LAYER) {
            // 无需额外字段
        } else if (layerType == ARLayerType.AR3D_LAYER) {
            // 无需额外字段
        } else if (layerType == ARLayerType.AR_SCENE_LAYER) {
            // 无需额外字段
        } else if (layerType == ARLayerType.AR_MEDIA_LAYER) {
            // The cast requires a vector dataset; a dataset of another class throws
            // ClassCastException.
            checkPOILayerFieldInfos(((DatasetVector)dataset).getFieldInfos());
        } else if (layerType == ARLayerType.AR_TEXT_LAYER) {
            checkPOILayerFieldInfos(((DatasetVector)dataset).getFieldInfos());
        } else if (layerType == ARLayerType.AR_MODEL_LAYER) {
            checkModelLayerFieldInfos(((DatasetVector)dataset).getFieldInfos());
        } else if (layerType == ARLayerType.AR_WIDGET_LAYER || layerType == ARLayerType.AR_CHART_PIE_LAYER || layerType == ARLayerType.AR_CHART_BAR_LAYER) {
            checkWidgetLayerFieldInfos(((DatasetVector)dataset).getFieldInfos());
        } else if (layerType == ARLayerType.AR_LINE_LAYER || layerType == ARLayerType.AR_MARKER_LINE_LAYER) {
            // 无需额外字段
        }else {
            // Reached only by layer types not listed above. Adding a layer type means adding a
            // branch here.
            throw new IllegalStateException("确保所有图层都处理了各自需要的字段");
        }
    }

    /**
     * Declares the columns every POI layer shares: a free-text Name, the element type (default 1),
     * three rotations (default 0), three scales (default 1), and the attribute style JSON with
     * room for 2047 characters.
     */
    private static void checkGeneralElementInfos(FieldInfos fieldInfos) {
        addFieldInfo(fieldInfos, "Name", FieldType.TEXT, false, "", 255);
        addFieldInfo(fieldInfos, "AR_ELETYPE", FieldType.INT32, true, "1",255);
        addFieldInfo(fieldInfos, "AR_RX", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_RY", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_RZ", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_SX", FieldType.DOUBLE, true, "1",255);
        addFieldInfo(fieldInfos, "AR_SY", FieldType.DOUBLE, true, "1",255);
        addFieldInfo(fieldInfos, "AR_SZ", FieldType.DOUBLE, true, "1",255);
        // AR_ATTRIBUTE_STYLE is the only non-required column besides Name, and it is sized for the
        // JSON written by addPOIField and updatePOICommon.
        addFieldInfo(fieldInfos, "AR_ATTRIBUTE_STYLE", FieldType.TEXT, false, "",2047);
    }

    private static void checkPOILayerFieldInfos(FieldInfos fieldInfos) {
        checkGeneralElementInfos(fieldInfos);
        // Media and text layers keep resource ids or literal text in AR_CONTENT, limited to 255
        // characters.
        addFieldInfo(fieldInfos, "AR_CONTENT", FieldType.TEXT, true, "0",255);
    }

    /**
     * Model layers also declare AR_CONTENT, although the model path is reached through
     * AR_MODEL_ID. The animation ids default to -1, and AR_MODEL_INFO allows 2047 characters.
     */
    private static void checkModelLayerFieldInfos(FieldInfos fieldInfos) {
        checkGeneralElementInfos(fieldInfos);
        addFieldInfo(fieldInfos, "AR_CONTENT", FieldType.TEXT, true, "0",255);
        // AR_MODEL_ID holds the dynamic-model resource id that addPOI stores and getPOI resolves.
        addFieldInfo(fieldInfos, "AR_MODEL_ID", FieldType.INT32, true, "0",255);
        addFieldInfo(fieldInfos, "AR_ANIMATION_ID", FieldType.INT32, true, "-1",255);
        addFieldInfo(fieldInfos, "AR_MODEL_ANIMATION_ID", FieldType.INT32, true, "-1",255);
        addFieldInfo(fieldInfos, "AR_MODEL_INFO", FieldType.TEXT, false, "",2047);
    }

    /**
     * Widget and chart layers hold everything album and chart elements store: AR_CONTENT widened
     * to 2047 for chart JSON and id lists, left and right panel transforms with scale defaulting
     * to 1, and album style columns with defaults for a new album.
     */
    private static void checkWidgetLayerFieldInfos(FieldInfos fieldInfos) {
        checkGeneralElementInfos(fieldInfos);
        // The wider AR_CONTENT is needed because bar chart JSON, with one object per item plus the
        // styling keys, easily exceeds 255 characters.
        addFieldInfo(fieldInfos, "AR_CONTENT", FieldType.TEXT, true, "0",2047);
        addFieldInfo(fieldInfos, "AR_XL", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_YL", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_ZL", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_XR", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_YR", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_ZR", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_RXL", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_RYL", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_RZL", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_SXL", FieldType.DOUBLE, true, "1",255);
        addFieldInfo(fieldInfos, "AR_SYL", FieldType.DOUBLE, true, "1",255);
        addFieldInfo(fieldInfos, "AR_SZL", FieldType.DOUBLE, true, "1",255);
        addFieldInfo(fieldInfos, "AR_RXR", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_RYR", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_RZR", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_SXR", FieldType.DOUBLE, true, "1",255);
        addFieldInfo(fieldInfos, "AR_SYR", FieldType.DOUBLE, true, "1",255);
        addFieldInfo(fieldInfos, "AR_SZR", FieldType.DOUBLE, true, "1",255);
        // Default values are passed as strings whatever the column type, for example '3' for the
        // INT32 album array and '20.0' for the DOUBLE text size.
        addFieldInfo(fieldInfos, "AR_ALBUMNAME", FieldType.TEXT, true, "相册",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_ARRAY", FieldType.INT32, true, "3",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_TEXT_FLAGS", FieldType.INT32, true, "0",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_TEXT_BOLD", FieldType.INT32, true, "0",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_TEXT_SHADOW", FieldType.INT32, true, "0",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_TEXT_SIZE", FieldType.DOUBLE, true, "20.0",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_BUTTON_TEXT_SIZE", FieldType.DOUBLE, true, "14.0",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_TEXT_COLOR", FieldType.TEXT, true, "#FFFFFF",255);
        // The color columns are TEXT holding '#'-prefixed hex strings, which updatePOI writes and
        // getPOI reads back with getString.
        addFieldInfo(fieldInfos, "AR_ALBUM_LINE_COLOR",FieldType.TEXT, true, "#8e000a",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_TIME_COLOR",FieldType.TEXT, true, "#FFFFFF",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_TEXT_ROTATION", FieldType.DOUBLE, true, "0.0",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_FILLCOLOR_L", FieldType.TEXT, true, "#3E3E3E",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_FILLCOLOR_R", FieldType.TEXT, true, "#3E3E3E",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_OPACITY_L", FieldType.DOUBLE, true, "0.95",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_OPACITY_R", FieldType.DOUBLE, true, "0.95",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_BORDERCOLOR_L", FieldType.TEXT, true, "#F1F1F1",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_BORDERCOLOR_R", FieldType.TEXT, true, "#F1F1F1",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_BORDERWIDTH_L", FieldType.INT32, true, "0",255);
        addFieldInfo(fieldInfos, "AR_ALBUM_BORDERWIDTH_R", FieldType.INT32, true, "0",255);
        // AR_IMAGE_TIMES defaults to the single time '0'; a row that keeps it is parsed by getPOI
        // as the list [0].
        addFieldInfo(fieldInfos, "AR_IMAGE_TIMES", FieldType.TEXT, true, "0",255);
        addFieldInfo(fieldInfos, "AR_VIDEO_TYPE", FieldType.INT32, true, "1",255);
        // Text opacity defaults to 1 and is read by every album type except AR_ALBUM.
        addFieldInfo(fieldInfos, "AR_ALBUM_TEXT_OPACITY", FieldType.DOUBLE, true, "1",255);
    }

    /**
     * Disposes the incoming recordset before touching the field list, and returns a new dynamic
     * recordset on the same dataset after adding columns, so callers must use the returned handle.
     * Scene and 3D layer rows share this column set.
     */
    private static Recordset checkARSceneLayerFieldInfos(Recordset recordset) {
        DatasetVector dataset = recordset.getDataset();
        FieldInfos fieldInfos = dataset.getFieldInfos();
        // No recordset from this method is open while fields are added; the replacement is opened
        // only after the additions.
        recordset.dispose();
        // Both name columns are declared for every row, so scene and 3D layers can share one
        // dataset schema; each add fills only its own name.
        addFieldInfo(fieldInfos, "AR_SCENE_NAME", FieldType.TEXT, true, "-",255);
        addFieldInfo(fieldInfos, "AR_LAYER3D_NAME", FieldType.TEXT, true, "-",255);
        addFieldInfo(fieldInfos, "AR_RX", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_RY", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_RZ", FieldType.DOUBLE, true, "0",255);
        addFieldInfo(fieldInfos, "AR_SX", FieldType.DOUBLE, true, "1",255);
        addFieldInfo(fieldInfos, "AR_SY", FieldType.DOUBLE, true, "1",255);
        addFieldInfo(fieldInfos, "AR_SZ", FieldType.DOUBLE, true, "1",255);
        // The returned recordset is a new dynamic cursor that the caller now owns and must
        // dispose.
        return dataset.getRecordset(false, CursorType.DYNAMIC);
    }

    /**
     * Adds a column only if no field with that name exists. An existing field is left as it is
     * even if its type, length or default differs, so the check methods can run repeatedly without
     * duplicating columns.
     */
    private static void addFieldInfo(FieldInfos fieldInfos, String fieldName, FieldType fieldType, boolean required, String defaultValue, int length) {
        // 1、检查字段是否存在
        if (fieldInfos.indexOf(fieldName) != -1) return;

        // 2、字段信息对象
        FieldInfo fieldInfo = new FieldInfo();
        fieldInfo.setName(fieldName);
        fieldInfo.setType(fieldType);
        // The length is set for every type, so numeric columns also get the value passed in, 255
        // in all shown calls.
        fieldInfo.setMaxLength(length);
        fieldInfo.setDefaultValue(defaultValue);
        // The required flag and default are set before the field is added; they apply only when
        // the column is first created.
        fieldInfo.setRequired(required);
        // 3、添加字段
        fieldInfos.add(fieldInfo);
    }

    /**
     * Returns the recordset it receives, with no change to its fields. The POI columns are
     * declared by checkARElementLayerFieldInfo.
     */
    private static Recordset checkPOIFieldInfos(ARElement arPOI, Recordset recordset) {
        return recordset;
    }
}

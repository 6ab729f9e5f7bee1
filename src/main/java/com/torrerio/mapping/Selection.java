/*
 * Wraps a native selection: a list of object IDs in one vector dataset, plus the style used to
 * show them. It works in two modes. A standalone selection comes from a public constructor, owns
 * its native handle, and can have its dataset set. A layer-owned selection comes from the package
 * constructor; its handle belongs to the layer, and its dataset is always the layer's. Every
 * public method first checks that the native handle is nonzero and, in layer mode, that the owning
 * layer and its dataset are still alive, then forwards to SelectionNative. Dataset and style
 * wrappers are built lazily and cached in fields, and fromRecordset and clearHandle reset those
 * caches.
 */
package com.torrerio.mapping;

import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Recordset;

import java.util.ArrayList;

/**
 * <p>
 * Title:选中集类
 * <p>
 * Description:获取选中对象集。
 */
public class Selection extends com.torrerio.data.InternalHandleDisposable {
    /**
     * Owning layer, set only by the package constructor. Besides the layer-mode checks, remove,
     * removeRange and clear use its non-null value to stop map rendering before they change the
     * native list.
     */
    private Layer m_layer = null;
    /**
     * Cached style wrapper that getStyle builds on first use, so repeated calls return the same
     * object. fromRecordset and clearHandle pass it to InternalGeoStyle.clearHandle and then drop
     * it.
     */
    private GeoStyle m_geoStyle = null;
    /**
     * Datasource that standalone getDataset needs to wrap a native dataset handle. It is filled by
     * setDataset and by a successful fromRecordset. While it is null, standalone getDataset can
     * only return whatever is already cached in m_datasetVector.
     */
    private Datasource m_datasource = null;
    /**
     * Cached dataset wrapper returned by getDataset. In layer mode it is taken from the layer once
     * and kept until fromRecordset or clearHandle replaces or clears it.
     */
    private DatasetVector m_datasetVector = null;
    /**
     * Mode flag, true only for the package constructor. It selects the owner checks in every
     * method and makes setDataset unsupported.
     */
    private boolean isUserLayer = false;

    /**
     * Creates and owns a new native selection with no dataset. getDataset returns null until
     * setDataset or fromRecordset supplies one, and toRecordset throws until then.
     */
    public Selection() {
        setHandle(SelectionNative.jni_New(), true);
        isUserLayer = false;
    }

    /**
     * Wraps a handle owned by the layer. The false flag marks it not disposable, so dispose throws
     * UnsupportedOperationException instead of deleting native memory the layer still uses.
     */
    Selection(long handle, Layer layer) {
        setHandle(handle, false);
        m_layer = layer;
        isUserLayer = true;
    }

    /**
     * 构造函数，初始化当前选中集记录的数据集。
     *
     * @param datasetVector 选中集所记录的矢量数据集。
     */
    public Selection(DatasetVector datasetVector) {
        // The argument is checked before any native selection is allocated, so a null or disposed
        // dataset fails without creating a handle.
        if (datasetVector == null) {
            String info = InternalResource.loadString("dataset", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else if (InternalHandle.getHandle(datasetVector) == 0) {
            String info = InternalResource.loadString("dataset", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            // The handle has to exist before setDataset, because setDataset throws
            // IllegalStateException on a zero handle. isUserLayer is still false here from its
            // initializer, so setDataset takes the standalone branch and records the dataset both
            // natively and in the caches.
            setHandle(SelectionNative.jni_New(), true);
            setDataset(datasetVector);
            isUserLayer = false;
        }
    }


    /**
     * 构造函数，初始化当前选中集记录的数据集。
     *
     * @param selectionTemp 当前选中集的对象的副本。
     */
    public Selection(Selection selectionTemp) {
        // Copy constructor. A null source or a source whose handle is already zero is rejected
        // with IllegalArgumentException.
        if (selectionTemp == null) {
            String info = InternalResource.loadString("selection", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else if (selectionTemp.getHandle() == 0) {
            String info = InternalResource.loadString("selection", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            // jni_Clone gives this object its own native copy, owned and disposable, even when the
            // source was a layer-owned selection.
            setHandle(SelectionNative.jni_Clone(selectionTemp.getHandle()), true);
            isUserLayer = false;
            // The source's getDataset may build its wrapper lazily. For a layer-owned source it
            // returns the layer's dataset. When it is not null, setDataset binds the clone to the
            // same dataset and caches its datasource. When it is null, the copy has no dataset.
            DatasetVector datasetVector = selectionTemp.getDataset();
            if (datasetVector != null) {
                setDataset(datasetVector);
            }
        }
    }

    /**
     * @return 返回当前选中集中的对象个数。
     * @category 获取当前选中集中的对象个数
     */
    public int getCount() {
        // A disposed selection is reported as IllegalStateException, not as a native failure.
        // Every public method except dispose starts with this same check.
        if (getHandle() == 0) {
            String info = InternalResource.loadString("getCount()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        }
        // Layer mode repeats one chain of owner checks in most methods: the layer is missing, the
        // layer's handle is zero, or the layer's dataset is null or disposed. Each case throws
        // IllegalStateException before any native call.
        if (isUserLayer == true) {
            if (m_layer == null) {
                String info = InternalResource.loadString("getCount()", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(m_layer) == 0) {
                String info = InternalResource.loadString("getCount()", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            Dataset tempDataSet = m_layer.getDataset();
            if (tempDataSet == null) {
                String info = InternalResource.loadString("getCount()", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(tempDataSet) == 0) {
                String info = InternalResource.loadString("getCount()", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
        }
        // The count comes straight from the native list on every call. Nothing caches it.
        return SelectionNative.jni_GetCount(getHandle());
    }

    /**
     * @return 返回选中集记录的数据集。
     * @category 获取当前选中集中的对象所在的数据集。
     */
    public DatasetVector getDataset() {
        // Unlike the other methods, this one checks only the layer itself in layer mode, not the
        // layer's dataset, before reading it.
        if (getHandle() == 0) {
            String info = InternalResource.loadString("getDataset()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        }

        if (isUserLayer == true) {
            if (m_layer == null) {
                String info = InternalResource.loadString("getDataset()", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(m_layer) == 0) {
                String info = InternalResource.loadString("getDataset()", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }

            if (m_datasetVector == null) {
                // The layer's dataset is cast to DatasetVector and cached on the first call. Later
                // calls return the cached wrapper until fromRecordset or clearHandle resets it.
                m_datasetVector = (DatasetVector) m_layer.getDataset();
            }
        } else {
            // In standalone mode the wrapper is built from the native dataset handle only when a
            // datasource is known. If the native side reports handle 0, the result stays null.
            if (m_datasetVector == null) {
                if (m_datasource != null) {
                    long handle = SelectionNative.jni_GetDataset(getHandle());
                    if (handle != 0) {
                        m_datasetVector = InternalDatasetVector.createInstanc(handle, m_datasource);
                    }
                }
            }
        }
        return m_datasetVector;
    }

    /**
     * 设置选中集中的矢量数据集。设置为选中集指定记录的矢量数据集。
     *
     * @param value 选中集中的矢量数据集。
     */
    public void setDataset(DatasetVector value) {
        if (getHandle() == 0) {
            String info = InternalResource.loadString("setDataset(DatasetVector dataset)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        }

        // In layer mode the dataset always follows the layer. After the owner checks pass, the
        // call throws UnsupportedOperationException. A dead owner gives IllegalStateException
        // instead.
        if (isUserLayer == true) {
            if (m_layer == null) {
                String info = InternalResource.loadString("setDataset(DatasetVector dataset)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(m_layer) == 0) {
                String info = InternalResource.loadString("setDataset(DatasetVector dataset)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }

            String info = InternalResource.loadString("setDataset(DatasetVector dataset)", "Selection_TheOperationOfSetDatasteIsUnsupported", "mapping_resources");
            throw new UnsupportedOperationException(info);
        } else {
            if (value == null) {
                String info = InternalResource.loadString("dataset", "Global_ArgumentNull", "mapping_resources");
                throw new IllegalArgumentException(info);
            }

            long handle = InternalHandle.getHandle(value);
            if (handle == 0) {
                String info = InternalResource.loadString("dataset", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalArgumentException(info);
            }
            // The native selection is updated first and the Java caches after it, so an exception
            // from the native call leaves the cached dataset and datasource unchanged.
            SelectionNative.jni_SetDataset(getHandle(), handle);

            m_datasetVector = value;
            // The datasource is cached with the dataset so that getDataset can rebuild a wrapper
            // from the native handle after the cache is cleared.
            m_datasource = m_datasetVector.getDatasource();
        }
    }

    /**
     * @return 返回选中集记录的当前选中集中对象的风格。
     * @category 获取当前选中集中的对象的显示风格。
     */
    public GeoStyle getStyle() {
        if (getHandle() == 0) {
            String info = InternalResource.loadString("getStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        }

        if (isUserLayer == true) {
            if (m_layer == null) {
                String info = InternalResource.loadString("getStyle()", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(m_layer) == 0) {
                String info = InternalResource.loadString("getStyle()", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            Dataset tempDataSet = m_layer.getDataset();
            if (tempDataSet == null) {
                String info = InternalResource.loadString("getStyle()", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(tempDataSet) == 0) {
                String info = InternalResource.loadString("getStyle()", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
        }
        // The native style handle is wrapped once and cached. A zero handle leaves the result
        // null, and a later call tries again.
        if (m_geoStyle == null) {
            long styleHandle = SelectionNative.jni_GetStyle(getHandle());
            if (styleHandle != 0) {
                m_geoStyle = InternalGeoStyle.createInstance(styleHandle);
            }
        }
        return m_geoStyle;
    }

    /**
     * 设置选中集中对象的显示风格。
     *
     * @param geoStyle 对象的显示风格。
     */
    public void setStyle(GeoStyle geoStyle) {
        if (getHandle() == 0) {
            String info = InternalResource.loadString("setStyle(GeoStyle style)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        }

        if (isUserLayer == true) {
            if (m_layer == null) {
                String info = InternalResource.loadString("setStyle(GeoStyle style)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(m_layer) == 0) {
                String info = InternalResource.loadString("setStyle(GeoStyle style)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            Dataset tempDataSet = m_layer.getDataset();
            if (tempDataSet == null) {
                String info = InternalResource.loadString("setStyle(GeoStyle style)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(tempDataSet) == 0) {
                String info = InternalResource.loadString("setStyle(GeoStyle style)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
        }

        // The style argument is validated after the owner checks. In layer mode a dead owner is
        // therefore reported before a bad style.
        if (geoStyle == null) {
            String info = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else if (com.torrerio.data.InternalHandle.getHandle(geoStyle) == 0) {
            String info = InternalResource.loadString("style", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            // The native side receives the handle of a clone, so later changes to the caller's
            // GeoStyle object do not reach the selection. The cached m_geoStyle wrapper is not
            // replaced by this call.
            long handle = com.torrerio.data.InternalHandle.getHandle(geoStyle.clone());
            SelectionNative.jni_SetStyle(getHandle(), handle);
        }
    }

    /**
     * 用指定记录集中的记录填充当前选中集。
     *
     * @param resultRecordset 用于填充选中集的记录集。
     * @return 填充成功返回 true，否则返回 false。
     */
    public boolean fromRecordset(Recordset resultRecordset) {

        if (getHandle() == 0) {
            String info = InternalResource.loadString("fromRecordset(Recordset recordset)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        }
        if (isUserLayer == true) {
            if (m_layer == null) {
                String info = InternalResource.loadString("fromRecordset(Recordset recordset)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(m_layer) == 0) {
                String info = InternalResource.loadString("fromRecordset(Recordset recordset)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            Dataset tempDataSet = m_layer.getDataset();
            if (tempDataSet == null) {
                String info = InternalResource.loadString("fromRecordset(Recordset recordset)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(tempDataSet) == 0) {
                String info = InternalResource.loadString("fromRecordset(Recordset recordset)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
        }
        // All argument checks run after the handle and owner checks: null, disposed, then closed.
        // Each failure throws IllegalArgumentException.
        if (resultRecordset == null) {
            String info = InternalResource.loadString("recordset", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        }

        long handle = com.torrerio.data.InternalHandle.getHandle(resultRecordset);
        if (handle == 0) {
            String info = InternalResource.loadString("recordset", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else if (resultRecordset.isClosed() == true) {
            String info = InternalResource.loadString("recordset", "Selection_RecordsetHasBeenClosed", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {

            // In layer mode the recordset must come from exactly the layer's dataset. The two are
            // compared by native handle, not by equals, and any mismatch is rejected.
            if (isUserLayer == true && InternalHandle.getHandle(m_layer.getDataset()) != InternalHandle.getHandle(resultRecordset.getDataset())) {
                String info = InternalResource.loadString("recoreset", "Selection_TheDatasetShouldBeIdentical", "mapping_resources");
                throw new IllegalArgumentException(info);
            }
            // The native call fills the selection from the recordset. Caches and map-control
            // notification are updated only when it reports success; on false the method returns
            // with everything unchanged.
            boolean result = SelectionNative.jni_FromRecordset(getHandle(), handle);

            if (result) {
                // The cached style wrapper is detached and dropped, so the next getStyle wraps
                // whatever style the native selection now reports.
                if (m_geoStyle != null) {
                    InternalGeoStyle.clearHandle(m_geoStyle);
                    m_geoStyle = null;
                }
                // Both caches are taken from the recordset's dataset, so a standalone selection
                // gains a dataset here even if setDataset was never called.
                m_datasetVector = resultRecordset.getDataset();
                m_datasource = resultRecordset.getDataset().getDatasource();

                // 通知地图控件选中了对象
                if (isUserLayer == true) {
                    // Only layer-owned selections notify a map control. A control that is a
                    // MapControl1 gets MapControl1's callbacks, and every other control is cast to
                    // MapControl2.
                    if (m_layer.m_map.getMapControl() instanceof MapControl1) {
                        // A recordset with exactly one record triggers the single-object callback
                        // with the ID at the cursor. Any other count, including 0, collects IDs
                        // and triggers the multi-select callback.
                        if (resultRecordset.getRecordCount() == 1) {
                            MapControl1.geometrySelectedCallBack((MapControl1) m_layer.m_map.getMapControl(), m_layer.getHandle(), resultRecordset.getID());
                        } else {
                            // IDs are collected from the cursor's current position up to EOF, and
                            // the caller's recordset is left at EOF. For example, three records
                            // with the cursor on the first give a list of three IDs. With the
                            // cursor already on the second, the first ID is not included.
                            ArrayList<Integer> tempList = new ArrayList<>();
                            while (resultRecordset.isEOF() == false) {
                                tempList.add(resultRecordset.getID());
                                resultRecordset.moveNext();
                            }
                            MapControl1.geometryMultiSelectedCallBack2((MapControl1) m_layer.m_map.getMapControl(), m_layer, tempList);
                        }
                    } else {
                        if (resultRecordset.getRecordCount() == 1) {
                            MapControl2.geometrySelectedCallBack((MapControl2) m_layer.m_map.getMapControl(), m_layer.getHandle(), resultRecordset.getID());
                        } else {
                            // Same collection as the MapControl1 branch: from the current cursor
                            // to EOF, leaving the recordset at EOF. A 0-record recordset yields an
                            // empty list that is still passed to the callback.
                            ArrayList<Integer> tempList = new ArrayList<>();
                            while (resultRecordset.isEOF() == false) {
                                tempList.add(resultRecordset.getID());
                                resultRecordset.moveNext();
                            }
                            MapControl2.geometryMultiSelectedCallBack2((MapControl2) m_layer.m_map.getMapControl(), m_layer, tempList);
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * 将对应的选中集中的记录生成一个全新的记录集对象。
     *
     * @category 获取数据
     */
    public Recordset toRecordset() {
        if (getHandle() == 0) {
            String info = InternalResource.loadString("toRecordset(boolean geometryOnly)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        }
        if (isUserLayer == true) {
            if (m_layer == null) {
                String info = InternalResource.loadString("toRecordset(boolean geometryOnly)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(m_layer) == 0) {
                String info = InternalResource.loadString("toRecordset(boolean geometryOnly)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            Dataset tempDataSet = m_layer.getDataset();
            if (tempDataSet == null) {
                String info = InternalResource.loadString("toRecordset(boolean geometryOnly)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(tempDataSet) == 0) {
                String info = InternalResource.loadString("toRecordset(boolean geometryOnly)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
        }
        Recordset recordset = null;

        // getDataset may build the dataset wrapper lazily here. A selection with no dataset, or
        // one whose dataset is disposed, cannot produce a recordset and throws
        // IllegalStateException.
        DatasetVector currDataset = getDataset();
        if (currDataset == null || InternalHandle.getHandle(currDataset) == 0) {
            String info = InternalResource.loadString("Dataset", "Selection_TheDatasetVectorNotHasBeenSetted", "mapping_resources");
            throw new IllegalStateException(info);
        }

        // The native conversion always receives a false argument. A nonzero result is wrapped as a
        // new Recordset bound to the current dataset.
        long recordsetHandle = SelectionNative.jni_ToRecordset(this.getHandle(), false);
        if (recordsetHandle != 0) {
            recordset = InternalRecordset.createInstance(recordsetHandle, currDataset);
        } else {
            // When the native side returns no recordset, the fallback asks the cached dataset for
            // its own recordset, with arguments true and CursorType.DYNAMIC. The cached dataset
            // here is the same object getDataset just returned.
            recordset = m_datasetVector.getRecordset(true, CursorType.DYNAMIC);
        }
        return recordset;
    }

    /**
     * @param index 准备获取的 Selection 中的 SmID 的索引。
     * @return 返回 Selection 中第 index 条记录的 SmID。
     * @category 获取 Selection 中第 index 条记录的 SmID。
     */
    public int get(int index) {

        if (getHandle() == 0) {
            String info = InternalResource.loadString("getItem(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        }
        if (isUserLayer == true) {
            if (m_layer == null) {
                String info = InternalResource.loadString("getItem(int index)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(m_layer) == 0) {
                String info = InternalResource.loadString("getItem(int index)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            Dataset tempDataSet = m_layer.getDataset();
            if (tempDataSet == null) {
                String info = InternalResource.loadString("getItem(int index)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(tempDataSet) == 0) {
                String info = InternalResource.loadString("getItem(int index)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
        }

        // Valid indexes run from 0 to count−1; with three items, index 3 or −1 is rejected.
        // getCount re-runs the handle and owner checks on the way.
        if (index < 0 || index >= getCount()) {
            String info = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
            throw new IllegalArgumentException(info);
        }
        return SelectionNative.jni_GetItem(getHandle(), index);
    }

    /**
     * 向当前选中集中添加一个指定 SmID 的对象。
     *
     * @param geometryID 需要添加的对象的 SmID。
     */
    public int add(int geometryID) {
        if (getHandle() == 0) {
            String info = InternalResource.loadString("add(int geometryID)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        }
        if (isUserLayer == true) {
            if (m_layer == null) {
                String info = InternalResource.loadString("add(int geometryID)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(m_layer) == 0) {
                String info = InternalResource.loadString("add(int geometryID)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            Dataset tempDataSet = m_layer.getDataset();
            if (tempDataSet == null) {
                String info = InternalResource.loadString("add(int geometryID)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(tempDataSet) == 0) {
                String info = InternalResource.loadString("add(int geometryID)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
        }
        // IDs must be positive: 0 and negative values are rejected before reaching the native
        // list. The native result is returned unchanged.
        if (geometryID <= 0) {
            String info = InternalResource.loadString("geometryID", "Selection_TheArgumentOfGeometryIDShouldBePositive", "mapping_resources");
            throw new IllegalArgumentException(info);
        }
        return SelectionNative.jni_Add(getHandle(), geometryID);
    }

    /**
     * 删除当前选中集中指定 SmID 的对象。
     *
     * @param geometryID 指定需要删除的对象的 SmID。
     */
    public boolean remove(int geometryID) {
        if (getHandle() == 0) {
            String info = InternalResource.loadString("remove(int geometryID)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        }
        if (isUserLayer == true) {
            if (m_layer == null) {
                String info = InternalResource.loadString("remove(int geometryID)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(m_layer) == 0) {
                String info = InternalResource.loadString("remove(int geometryID)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            Dataset tempDataSet = m_layer.getDataset();
            if (tempDataSet == null) {
                String info = InternalResource.loadString("remove(int geometryID)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(tempDataSet) == 0) {
                String info = InternalResource.loadString("remove(int geometryID)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
        }
        // The ID is first mapped to its position in the native list. An ID that is not in the
        // selection throws IllegalArgumentException instead of returning false.
        int indexOf = SelectionNative.jni_IndexOf(getHandle(), geometryID);
        if (indexOf == -1) {
            String info = InternalResource.loadString("geometryID", "Selection_TheGeometryIDIsNotInSelection", "mapping_resources");
            throw new IllegalArgumentException(info);
        }
        // Map rendering of the owning layer is stopped before the native list changes. A
        // standalone selection has no layer and skips this step.
        if (m_layer != null) {
            m_layer.stopRenderMap();
        }
        // The native removal is by index, using the position just found.
        return SelectionNative.jni_Remove(getHandle(), indexOf);
    }

    /**
     * 从 Selection 中删除指定范围的记录。
     *
     * @param index        需删除的第一个索引。取决于当前 Selection 的索引规则， 该索引值应处于有效索引值范围内（从 0 到 n-1，n 为当前 Selection 中的记录总数）。
     * @param removeCount 需删除的记录的数目。index+removeCount 也应处于有效索引值范围内。
     */
    public int removeRange(int index, int removeCount) {
        if (getHandle() == 0) {
            String info = InternalResource.loadString("removeRange(int index, int count)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        }
        if (isUserLayer == true) {
            if (m_layer == null) {
                String info = InternalResource.loadString("removeRange(int index, int count)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(m_layer) == 0) {
                String info = InternalResource.loadString("removeRange(int index, int count)", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            Dataset tempDataSet = m_layer.getDataset();
            if (tempDataSet == null) {
                String info = InternalResource.loadString("removeRange(int index, int count)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(tempDataSet) == 0) {
                String info = InternalResource.loadString("removeRange(int index, int count)", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
        }
        // Both bounds are measured against the count taken here.
        int countAll = getCount();

        // The start must be an existing index, so an empty selection rejects every call.
        if (index < 0 || index >= getCount()) {
            String info = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
            throw new IllegalArgumentException(info);
        }
        // The first clause catches a negative removeCount and also int overflow, since in both
        // cases the sum is smaller than index. With count 5 and index 2: removeCount 3 reaches 5
        // and passes, 4 reaches 6 and is rejected, and −1 gives 1, which is below 2 and rejected.
        // removeCount 0 passes.
        if (index + removeCount < index || index + removeCount > countAll) {
            String info = InternalResource.loadString("count", "Selection_TheArgumentOfCountIsInvalid", "mapping_resources");
            throw new IllegalArgumentException(info);
        }
        // As in remove, the layer stops rendering before the native list is shortened.
        if (m_layer != null) {
            m_layer.stopRenderMap();
        }

        return SelectionNative.jni_RemoveRange(getHandle(), index, removeCount);
    }

    /**
     * 从 Selection 中删除所有数据集的、所有记录。
     *
     * @category 移除选中集记录
     */
    public void clear() {
        if (getHandle() == 0) {
            String info = InternalResource.loadString("clear()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        }
        if (isUserLayer == true) {
            if (m_layer == null) {
                String info = InternalResource.loadString("clear()", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(m_layer) == 0) {
                String info = InternalResource.loadString("clear()", "Global_OwnerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            Dataset tempDataSet = m_layer.getDataset();
            if (tempDataSet == null) {
                String info = InternalResource.loadString("clear()", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
            if (InternalHandle.getHandle(tempDataSet) == 0) {
                String info = InternalResource.loadString("clear()", "Selection_DatasetOfOwnerLayerHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(info);
            }
        }
        // Rendering is stopped before the native list is emptied, so the layer does not draw a
        // list that is being cleared.
        if (m_layer != null) {
            m_layer.stopRenderMap();
        }
        SelectionNative.jni_Clear(getHandle());
    }


    @Override
    public void dispose() {

        // Only selections that own their handle can be disposed, which rules out layer-owned ones.
        // A second dispose is a no-op because the handle is already zero.
        if (getIsDisposable()) {
            if (getHandle() != 0) {
                // The native object is deleted first, then clearHandle drops the caches and zeroes
                // the handle. Every later call except dispose then fails the zero-handle check.
                SelectionNative.jni_Delete(getHandle());
                clearHandle();
            }
        } else {
            String info = InternalResource.loadString("dispose()", "Handle_UndisposableObject", "mapping_resources");
            throw new UnsupportedOperationException(info);
        }
    }

    @Override
    protected void clearHandle() {
        // The style wrapper is detached through InternalGeoStyle.clearHandle before being dropped,
        // the same way fromRecordset resets it.
        if (m_geoStyle != null) {
            InternalGeoStyle.clearHandle(m_geoStyle);
            m_geoStyle = null;
        }
        // The dataset caches are cleared so a disposed selection keeps no references to the
        // dataset or datasource.
        m_datasource = null;
        m_datasetVector = null;
        setHandle(0);
    }

}

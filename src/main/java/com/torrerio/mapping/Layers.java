/*
 * Keeps a Java list of Layer wrappers that mirrors, position for position, a native layer
 * collection reached through LayersNative by handle. Most mutating methods follow one order: check
 * that the handle is live, validate the arguments, call stopRenderMap, make the native call, then
 * update m_layersList at the same index, notify listeners and set isModefied. Index bounds come
 * from the native getCount while lookups by index read m_layersList, so both must always hold the
 * same layers in the same order. Two listener systems coexist: LayersStateListener objects, which
 * are also registered on the map, and lazily created Vectors for the added, removed and group
 * events.
 */
package com.torrerio.mapping;

import com.torrerio.data.Color;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.Datasource;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;

import java.util.ArrayList;
import java.util.Vector;

/**
 *
 * 图层集合类。
 *
 */

public class Layers extends InternalHandle {

    private boolean m_flag = true;
    /**
     * Owning map; supplies the workspace for dataset checks and the view bounds, receives
     * forwarded state listeners, and has isMapOpen and bMapClosing set by the add methods.
     */
    private Map m_map;

    /**
     * @hide
     * @param handle
     * @param map
     */
    private Layers(long handle, Map map) {
        // The handle must be set before getCount, because getCount throws on a zero handle.
        setHandle(handle);
        m_layersList = new ArrayList<Layer>();
        m_map = map;

        int count = getCount();
        for (int i = 0; i < count; i++) {
            // Both the layer handle and its dataset handle are read by the same index, so each
            // wrapper is built with the dataset that belongs to it.
            long handlelayer = LayersNative.jni_GetItemByIndex(getHandle(), i);
            long handleDataset = LayersNative.jni_GetItemDatasetByIndex(getHandle(), i);
            // Native entries whose layer handle is zero get no wrapper.
            if (handlelayer != 0) {
                    // All three type probes run on every layer, but the chain below checks them in
                    // a fixed order: group, then heatmap, then grid aggregation, and anything else
                    // becomes a plain Layer.
                    boolean blayerGroup = LayerGroupNative.jni_IsLayerGroup(handlelayer);
                    boolean blayerRaster = LayerHeatmapNative.jni_IsLayerHeatmap(handlelayer);
                    boolean blayerGird= LayerGridAggregationNative.jni_IsLayerGridAggregation(handlelayer);
                    if (blayerGroup) {
                        LayerGroup layerGourp = new LayerGroup(handlelayer, null, this, m_map);
                        m_layersList.add(layerGourp);
                    } else if(blayerRaster){
                        // Heatmap and grid aggregation wrappers are built with 0 in place of the
                        // dataset handle, unlike plain layers.
                        LayerHeatmap layerRaster=new LayerHeatmap(handlelayer,0,this,m_map);
                        m_layersList.add(layerRaster);
                    }else if(blayerGird){
                        LayerGridAggregation layerGrid=new LayerGridAggregation(handlelayer,0,this,m_map);
                        m_layersList.add(layerGrid);
                    } else {
                        Layer layer = new Layer(handlelayer, handleDataset, this, m_map);
                        m_layersList.add(layer);
                        // The returned dataset is discarded; only the call's effect on the wrapper
                        // matters here.
                        layer.getDataset();
                    }
            }
        }
    }

    /**
     * @hide 内部方法
     */
    void reset() {
        // Rebuilds the mirror list from the native collection; unlike the constructor it tells
        // apart only groups and plain layers, so heatmap and grid aggregation layers come back as
        // plain Layer wrappers.
        m_layersList.clear();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            long handlelayer = LayersNative.jni_GetItemByIndex(getHandle(), i);
            long handleDataset = LayersNative.jni_GetItemDatasetByIndex(getHandle(), i);
            if (handlelayer != 0) {
                    boolean blayerGroup = LayerGroupNative.jni_IsLayerGroup(handlelayer);
                    if (blayerGroup) {
                        LayerGroup layerGourp = new LayerGroup(handlelayer, null, this, m_map);
                        m_layersList.add(layerGourp);
                    } else {
                        Layer layer = new Layer(handlelayer, handleDataset, this, m_map);
                        m_layersList.add(layer);
                        layer.getDataset();
                    }
            }
        }
    }

    /**
     * 设置图层状态监听（可添加多个监听）
     * @param listener 图层状态变化监听器
     */
    public void setLayersStateListener(LayersStateListener listener){
        // Null and already-registered listeners are ignored, so a listener is stored at most once
        // here and forwarded to the map only on its first registration.
        if(listener != null && !mLayersStateListeners.contains(listener)) {
            mLayersStateListeners.add(listener);
            m_map.setLayersStateListener(listener);
        }
    }

    /**
     * Called before each native change to the collection; it throws IllegalStateException once the
     * handle has been cleared.
     */
    protected void stopRenderMap() {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("setAddtionalSetting(LayerSetting layerSetting)",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(error);
        }
        LayersNative.jni_StopRenderMap(getHandle());
    }

    /**
     * Returns whether a dataset can carry the given theme type. UNIQUE, GRADUATEDSYMBOL, RANGE,
     * LABEL and GRAPH need a vector dataset; DOTDENSITY needs a vector REGION dataset; GRIDRANGE
     * and GRIDUNIQUE need a GRID dataset; every other theme type is accepted. For example,
     * DOTDENSITY with a LINE dataset gives false, and GRIDRANGE with a GRID dataset gives true.
     */
    private boolean isDatasetMatchedThemeType(Dataset dataset, ThemeType themeType) {
        boolean bReturn = true;
        DatasetType type = dataset.getType();
        if (themeType.equals(ThemeType.UNIQUE) || themeType.equals(ThemeType.GRADUATEDSYMBOL)
                || themeType.equals(ThemeType.RANGE) || themeType.equals(ThemeType.LABEL)
                || themeType.equals(ThemeType.GRAPH)) {
            bReturn = InternalDataset.getIsVector(dataset);
        } else if (themeType.equals(ThemeType.DOTDENSITY)) {
            bReturn = InternalDataset.getIsVector(dataset);
            if (!type.equals(DatasetType.REGION)) {
                bReturn = false;
            }
        } else if ((themeType.equals(ThemeType.GRIDRANGE) || themeType.equals(ThemeType.GRIDUNIQUE))) {
            if (!type.equals(DatasetType.GRID)) {
                bReturn = false;
            }
        }
        // Runs after every branch, so an IMAGE dataset is rejected for every theme type, including
        // those the branches above would accept.
        if (type.equals(DatasetType.IMAGE)) {
            bReturn = false;
        }

        return bReturn;
    }

    /**
     * 通过 SldManager 将指定数据源中的数据集作为图层添加到该地图中。
     *
     * @param datasource 要添加数据集的数据源。
     * @param filter 传给 SldManager 的字符串参数。
     */
    public void add(Datasource datasource, String filter) {
        // All work is delegated to the SldManager singleton, which receives this collection, the
        // datasource and the filter string unchanged.
        SldManager.getInstance().addLayer(this, datasource, filter);
    }

    /**
     * 将指定的图层添加到地图的图层集合中。
     * @param dataset 要作为图层添加的数据集。
     * @param theme 要作为图层添加的专题图。
     * @param toHead 是否把添加的图层移动到图层集合的头部。
     * @return 返回添加的图层对象。
     */
    public Layer add(Dataset dataset, Theme theme, boolean toHead) {
        // Checks run in a fixed order: live collection, non-null dataset, live dataset handle,
        // non-TABULAR type, same workspace as the map, and only then the theme.
        if (getHandle() == 0) {
            String error = InternalResource.loadString("add(Dataset dataset, Theme theme, boolean addToHead)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        if (dataset == null) {
            String error = InternalResource.loadString("dataset", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        long handleDataset = com.torrerio.data.InternalHandle.getHandle(dataset);
        if (handleDataset == 0) {
            String error = InternalResource.loadString("dataset", "Global_ArgumentObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        if (dataset.getType().equals(DatasetType.TABULAR)) {
            String error = InternalResource.loadString("dataset", "Layers_TheTypeOfDatasetCanNotBeTABULAR",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }

        Workspace datasetWS = dataset.getDatasource().getWorkspace();
        Workspace mapWS = m_map.getWorkspace();

        // The two workspaces are compared by native handle rather than by object identity, so two
        // wrappers over one native workspace pass.
        if (com.torrerio.data.InternalHandle.getHandle(datasetWS) != (com.torrerio.data.InternalHandle.getHandle(mapWS))) {
            String error = InternalResource.loadString("dataset", "Layers_TheWorkspaceOfDatasetShouldBeTheSameAsMap",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        if (theme == null) {
            // A null theme falls back to the plain add, which repeats the dataset checks already
            // made here.
            return add(dataset, toHead);
        }
        if (InternalHandle.getHandle(theme) == 0) {
            String error = InternalResource.loadString("theme", "Layers_InvalidTheme", "mapping_resources");
            throw new IllegalArgumentException(error);
        }

        // An incompatible pairing is rejected before anything is cloned or added natively; see
        // isDatasetMatchedThemeType for the rules.
        boolean bValidTheme = isDatasetMatchedThemeType(dataset, theme.getType());
        if (!bValidTheme) {
            String error = InternalResource.loadString("dataset || theme", "Layers_TheTypeOfDatasetIsNotMatchingWithTheTheme",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }

        Theme clonedTheme;
        // The native layer is given the handle of the object Theme.clone returns, not the caller's
        // theme; that object is flagged non-disposable before its handle is read.
        clonedTheme = Theme.clone(theme);
        InternalHandleDisposable.setIsDisposable(clonedTheme, false);
        long handletheme = InternalHandle.getHandle(clonedTheme);
        if (handletheme == 0) {
            String error = InternalResource.loadString("theme", "Layers_InvalidTheme", "mapping_resources");
            throw new IllegalArgumentException(error);
        }

        // A zero return means the native add failed; the method then returns null, but isMapOpen
        // and isModefied are still set. Unlike add(Dataset, boolean), this path calls neither
        // stopRenderMap nor any listener.
        long handlelayer = LayersNative.jni_AddLayerWithTheme(getHandle(), handleDataset, handletheme, toHead);

        Layer layer = null;
        if (handlelayer != 0) {
            layer = new Layer(handlelayer, handleDataset, this, m_map);
            layer.reset();
            // Head insertion goes to index 0 of the mirror list to match the native position
            // chosen by toHead.
            if (toHead) {
                m_layersList.add(0, layer);
            } else {
                m_layersList.add(layer);
            }
        }
        m_map.isMapOpen = true;
        isModefied = true;
        return layer;
    }

    /**
     * 移除图层状态监听。
     *
     * @param listener 要移除的图层状态监听器
     * @return 是否移除成功
     */
    public boolean removeLayersStateListener(LayersStateListener listener){
        if(listener != null) {
            // The listener is found with indexOf, which uses equals, and it is removed from the
            // map only when it was present here.
            int index = mLayersStateListeners.indexOf(listener);
            if(index != -1){
                mLayersStateListeners.remove(index);
                m_map.removeLayersStateListener(listener);
                return true;
            }
        }
        return false;
    }

    /**
     * 将指定的图层添加到地图的图层集合中。
     *
     * @param dataset 要作为图层添加的数据集。
     * @param toHead 是否把添加的图层加在图层集合的头部。
     * @return 返回图层添加的图层对象。
     */
    public Layer add(Dataset dataset, boolean toHead) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("add(Dataset dataset, boolean addToHead)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        if (dataset == null) {
            String error = InternalResource.loadString("dataset", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        // 第一次加载图层时也对地图的显示范围进行配置
        Rectangle2D rect =m_map.getViewBounds();
        long handleDataset = com.torrerio.data.InternalHandle.getHandle(dataset);
        if (handleDataset == 0) {
            String error = InternalResource.loadString("dataset", "Global_ArgumentObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        if (dataset.getType().equals(DatasetType.TABULAR)) {
            String error = InternalResource.loadString("dataset", "Layers_TheTypeOfDatasetCanNotBeTABULAR",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }

        Workspace datasetWS = dataset.getDatasource().getWorkspace();
        Workspace mapWS = m_map.getWorkspace();

        if (com.torrerio.data.InternalHandle.getHandle(datasetWS) != (com.torrerio.data.InternalHandle.getHandle(mapWS))) {
            String error = InternalResource.loadString("dataset", "Layers_TheWorkspaceOfDatasetShouldBeTheSameAsMap",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        // Clears the map's closing flag before the native add.
        m_map.bMapClosing = false;
        // Rendering is stopped before the native collection changes.
        stopRenderMap();

        // 添加图层
        long handlelayer = LayersNative.jni_AddLayer(getHandle(), handleDataset, toHead);
        Layer layer = null;

        //图层添加成功
        if (handlelayer != 0) {
            // The wrapper is reset and then placed at index 0 or at the end, mirroring toHead,
            // before listeners run, so a listener already finds the layer in the collection.
            layer = new Layer(handlelayer, handleDataset, this, m_map);
            layer.reset();
            if (toHead) {
                m_layersList.add(0, layer);
            } else {
                m_layersList.add(layer);
            }
            layer.getDataset();
            // Only LayersStateListener objects are told; the Vector-based LayerAddedListener list
            // is not fired by this method.
            for(LayersStateListener listener : mLayersStateListeners){
                listener.layerAdded(layer);
            }
        }
        m_map.isMapOpen = true;

        // 首次添加图层之后，设置地图的显示范围
        if (m_layersList.size() == 1) {
            // 之前的显示范围为空时显示全图，否则恢复之前的显示范围
            Rectangle2D rectNull = new Rectangle2D(0,0,0,0);
            // An all-zero rectangle counts as "no previous view". For example, a fresh map whose
            // bounds are (0,0,0,0) calls viewEntire, while a map that already showed (10,20,30,40)
            // gets that rectangle back.
            if ( rect.equals(rectNull)){
                m_map.viewEntire();
            }else {
                m_map.setViewBounds(rect);
            }

        }
        isModefied = true;
        return layer;
    }

    /** 将指定的图层添加到地图的图层集合中指定的位置。
     *
     * @param index 指定插入的位置。
     * @param dataset 要作为图层添加的数据集。
     * @return 返回添加的图层对象。
     */
    public Layer insert(int index, Dataset dataset) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("insert(int index, Dataset dataset)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        // The index may equal the count, which appends: with 3 layers, index 3 is accepted and
        // index 4 throws.
        if (index < 0 || index > getCount()) {
            String error = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        if (dataset == null) {
            String error = InternalResource.loadString("dataset", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        long handleDataset = com.torrerio.data.InternalHandle.getHandle(dataset);
        if (handleDataset == 0) {
            String error = InternalResource.loadString("dataset", "Global_ArgumentObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        if (dataset.getType().equals(DatasetType.TABULAR)) {
            String error = InternalResource.loadString("dataset", "Layers_TheTypeOfDatasetCanNotBeTABULAR",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }

        Workspace datasetWS = dataset.getDatasource().getWorkspace();
        Workspace mapWS = m_map.getWorkspace();

        if (com.torrerio.data.InternalHandle.getHandle(datasetWS) != (com.torrerio.data.InternalHandle.getHandle(mapWS))) {
            String error = InternalResource.loadString("dataset", "Layers_TheWorkspaceOfDatasetShouldBeTheSameAsMap",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }

        stopRenderMap();

        // The native insert and the mirror insert use the same index, which keeps both collections
        // in the same order; a zero handle leaves the mirror untouched and returns null.
        long handlelayer = LayersNative.jni_Insert(getHandle(), handleDataset, index);
        Layer layer = null;
        if (handlelayer != 0) {
            layer = new Layer(handlelayer, handleDataset, this, m_map);
            layer.reset();
            m_layersList.add(index, layer);
            layer.getDataset();
            for(LayersStateListener listener : mLayersStateListeners){
                listener.layerAdded(layer);
            }
        }
        m_map.isMapOpen = true;
        isModefied = true;
        return layer;
    }

    /** 将指定索引处的图层移除。
     *
     * @param index 待移除图层的索引值。
     * @return 是否删除成功。
     */
    public boolean remove(int index) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("remove(int index)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }

        // Bounds are taken from the native count, and the wrapper is then read from the mirror
        // list at that index.
        if (index < 0 || index >= getCount()) {
            String error = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(error);
        }
        String layerName = m_layersList.get(index).getName();
        stopRenderMap();
        // Only a native result of exactly 1 counts as success; any other value leaves the mirror
        // list and the listeners untouched.
        int result = LayersNative.jni_RemoveByIndex(getHandle(), index);
        boolean isRemoveLayer = false;
        if (result == 1) {
            isRemoveLayer = true;
            Layer layer = m_layersList.get(index);
            // Listeners run before the wrapper leaves the list and before its handle is cleared,
            // so they still see a live layer.
            for(LayersStateListener listener : mLayersStateListeners){
                listener.layerRemoved(layer);
            }
            m_layersList.remove(index);
            // After clearHandle the wrapper is detached from the native layer; callers holding it
            // should not use it further.
            layer.clearHandle();
        }
        if (isRemoveLayer) {
            isModefied = true;
        }
        return isRemoveLayer;
    }

    /**
     * 将从指定的位置开始的一定数量的图层移除。
     *
     * @param startIndex 起始删除位置索引值。
     * @param count 待移除图层的数量。
     * @return 删除图层的数量。
     */
    public int removeRange(int startIndex, int count) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("removeRange(int startIndex, int count)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        // 图层个数
        int layerCount = getCount();
        // An empty collection always throws here, because no startIndex satisfies 0 <= startIndex
        // < 0.
        if (startIndex < 0 || startIndex >= layerCount) {
            String error = InternalResource.loadString("startIndex", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(error);
        }
        // The first test catches int overflow and negative counts, because either makes the sum
        // smaller than startIndex. With 5 layers and startIndex 2, count 3 gives 5 and passes,
        // while count 4 gives 6 and throws; count 0 passes.
        if (startIndex + count < startIndex || startIndex + count > layerCount) {
            String error = InternalResource.loadString("count", "Layers_TheCountIsInvalid",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        stopRenderMap();
        // The native call reports how many layers it really removed, and only that many wrappers
        // are dropped from the mirror.
        int result = LayersNative.jni_RemoveRange(getHandle(), startIndex, count);
        int removeIndex = startIndex + result;
        // Wrappers are removed from the highest index down, so earlier indices keep pointing at
        // the right layers. With startIndex 1 and result 2, index 2 goes first, then index 1.
        for (int i = removeIndex - 1; i >= startIndex; i--) {
            Layer layer = m_layersList.get(i);
            for(LayersStateListener listener : mLayersStateListeners){
                listener.layerRemoved(layer);
            }
            m_layersList.remove(i);
            layer.clearHandle();
        }
        if (result > 0) {
            isModefied = true;
        }

        return result;
    }

    /**
     * 将指定图层自图层集合中删除。
     *
     * @param name 图层名称。
     * @return 是否删除成功。
     */
    public boolean remove(String name) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("remove(String name)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        boolean isRemoveLayer = false;
        // A null name, or a name the native lookup does not find, returns false without stopping
        // rendering.
        if (name != null) {
            // The index comes from the native collection and is used directly on the mirror list,
            // which relies on both having the same order.
            int index = indexOf(name);
            if (index != -1) {
                stopRenderMap();
                int result = LayersNative.jni_RemoveByIndex(getHandle(), index);
                if (result == 1) {
                    isRemoveLayer = true;
                    Layer layer = m_layersList.get(index);
                    for(LayersStateListener listener : mLayersStateListeners){
                        listener.layerRemoved(layer);
                    }
                    m_layersList.remove(index);

                    layer.clearHandle();
                }
            }
        }
        if (isRemoveLayer) {
            isModefied = true;
        }
        return isRemoveLayer;
    }

    /**
     * 检查指定图层是否位于当前图层集合中。
     *
     * @param name 图层名称。
     * @return 当前图层集合中包含指定的图层，则为 TRUE，否则为 FALSE。
     */
    public boolean contains(String name) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("contains(String name)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        boolean isContains = false;
        // A null name gives false without a native call.
        if (name != null) {
            isContains = LayersNative.jni_Contains(getHandle(), name);
        }
        return isContains;
    }

    /**
     * 将指定索引处的图层移动到图层集合的顶部。
     *
     * @param index 要移动到顶部的图层的索引值。
     * @return 是否成功将图层移动到图层集合的顶部。
     */
    public boolean moveToTop(int index) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("moveToTop(int index)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        if (index < 0 || index >= getCount()) {
            String error = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(error);
        }
        boolean result;
        // Index 0 is already the top, so it reports success without a native call.
        if (index == 0) {
            result = true;
        } else {
            // The mirror list is reordered before the native move. For [A,B,C] and index 2 the
            // list becomes [C,A,B].
            Layer layer = m_layersList.remove(index);
            m_layersList.add(0, layer);
            stopRenderMap();
            result = LayersNative.jni_MoveToTop(getHandle(), index);
        }
        if (result) {
            isModefied = true;
        }
        return result;
    }

    /**
     * 将指定索引处的图层移动到图层集合的底部。
     *
     * @param index 要移动到底部的图层的索引值。
     * @return 是否成功将图层移动到图层集合的底部。
     */
    public boolean moveToBottom(int index) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("moveToBottom(int index)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        int layerCount = getCount();
        if (index < 0 || index >= layerCount) {
            String error = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(error);
        }
        boolean result;
        // The last index is already at the bottom, so success is reported without a native call.
        if (index == layerCount - 1) {
            result = true;
        } else {
            // The wrapper is taken out and appended. For [A,B,C] and index 0 the list becomes
            // [B,C,A].
            Layer layer = m_layersList.remove(index);
            m_layersList.add(layer);
            stopRenderMap();
            result = LayersNative.jni_MoveBottom(getHandle(), index);
        }
        if (result) {
            isModefied = true;
        }

        return result;
    }

    /**
     * 将指定索引处的图层向上移动一层。
     *
     * @param index 要向上移动一层的图层的索引值。
     * @return 是否成功将图层向上移动。
     */
    public boolean moveUp(int index) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("moveUp(int index)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        if (index < 0 || index >= getCount()) {
            String error = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(error);
        }
        boolean result;
        // "Up" means toward index 0, so index 0 cannot move and returns true without a native
        // call.
        if (index == 0) {
            result = true;
        } else {
            // The layer trades places with its predecessor. For [A,B,C] and index 2 the list
            // becomes [A,C,B].
            Layer layer = m_layersList.remove(index);
            m_layersList.add(index - 1, layer);
            stopRenderMap();
            result = LayersNative.jni_MoveUp(getHandle(), index);
        }
        if (result) {
            isModefied = true;
        }

        return result;
    }

    /**
     * 将指定索引处的图层向下移动一层。
     *
     * @param index 要向下移动一层的图层的索引值。
     * @return 是否成功将图层向下移动。
     */
    public boolean moveDown(int index) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("moveDown(int index)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        int layerCount = getCount();
        if (index < 0 || index >= layerCount) {
            String error = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(error);
        }
        boolean result;
        // The last layer cannot move down, so success is reported without a native call.
        if (index == layerCount - 1) {
            result = true;
        } else {
            // Moving the following layer up into this slot has the same effect as moving this one
            // down. For [A,B,C] and index 0, B is removed and reinserted at 0, giving [B,A,C].
            Layer layer = m_layersList.remove(index + 1);
            m_layersList.add(index, layer);
            stopRenderMap();
            result = LayersNative.jni_MoveDown(getHandle(), index);
        }
        if (result) {
            isModefied = true;
        }
        return result;
    }

    /**
     * 将指定源索引处的图层移动到指定的目标索引处。
     *
     * @param srcIndex 要移动到指定位置的图层的索引值。
     * @param desIndex 要移动到的目标位置的索引值。
     * @return 是否图层移动成功。
     */
    public boolean moveTo(int srcIndex, int desIndex) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("moveTo(int srcIndex, int desIndex)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        int layerCount = getCount();
        if (srcIndex < 0 || srcIndex >= layerCount) {
            String error = InternalResource.loadString("srcIndex", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(error);
        }
        // Unlike insert, the target must be an existing position, so desIndex equal to the count
        // throws.
        if (desIndex < 0 || desIndex >= layerCount) {
            String error = InternalResource.loadString("desIndex", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(error);
        }
        boolean result;
        if (srcIndex == desIndex) {
            result = true;
        } else {
            // After the removal, inserting at desIndex leaves the layer exactly at desIndex. For
            // [A,B,C,D] with srcIndex 0 and desIndex 2: removing A gives [B,C,D], and inserting at
            // 2 gives [B,C,A,D].
            Layer layer = m_layersList.remove(srcIndex);
            m_layersList.add(desIndex, layer);
            stopRenderMap();
            result = LayersNative.jni_MoveTo(getHandle(), srcIndex, desIndex);
        }
        if (result) {
            isModefied = true;
        }

        return result;
    }

    /**
     * 清除图层集合中的所有图层。
     */
    public void clear() {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("clear()", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }

        stopRenderMap();

        // The native collection is emptied first; then every wrapper's handle is cleared and the
        // list emptied. No removal listeners are called.
        LayersNative.jni_Clear(getHandle());
        if (m_layersList != null) {
            for (int i = 0, count = m_layersList.size(); i < count; i++) {
                Layer layer = m_layersList.get(i);
                layer.clearHandle();
            }
            m_layersList.clear();
            isModefied = true;
        }
    }

    /**
     * 返回图层集合中包含的图层数量。
     *
     * @return 图层数量。
     */
    public int getCount() {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("getCount()", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }

        // The count is read from the native collection, not from m_layersList, and every index
        // bound check in this class depends on it.
        return LayersNative.jni_GetCount(getHandle());
    }

    /**
     * 根据指定的图层标题，获取相应的图层对象。
     *
     * @param caption 要获取的图层的标题。
     * @return 图层对象。
     */
    public Layer getByCaption(String caption) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("getByCaption(String caption)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        // A null caption is turned into an empty string before the lookup.
        if (caption==null){
            caption="";
        }

        Layer layer = null;
        // The caption is resolved to an index in the native collection, and that index selects the
        // wrapper in the mirror list; -1 yields null.
        int index = indexOfByCaption(caption);
        if (index != -1) {
            layer = m_layersList.get(index);
        }

        return layer;
    }

    /**
     * 返回指定名称图层。
     *
     * @param name 图层的名称。
     * @return 图层对象。
     */
    public Layer get(String name) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("getItem(String name)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        // A null name is searched as an empty string.
        if (name==null){
            name="";
        }
        Layer layer = null;
        int index = indexOf(name);
        if (index != -1) {
            layer = m_layersList.get(index);
        }

        return layer;

    }


    /**
     * 返回指定索引处的图层。
     *
     * @param index 图层的索引号。
     * @return 图层对象。
     */
    public Layer get(int index) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("getItem(int index)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        if (index < 0 || index >= getCount()) {
            String error = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(error);
        }

        // The bound is checked against the native count, but the wrapper returned is the mirror
        // list's entry at that index.
        return m_layersList.get(index);
    }

    /**
     * 根据图层名称获取图层，当前集合中没有时也在各专题图层组中查找。
     *
     * @param name 图层名称。
     * @return 图层对象。
     */
    public Layer find(String name) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("find(name)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        // A top-level match wins. Only when there is none are groups searched, in index order, and
        // the first group whose find returns a layer ends the search.
        Layer layer = get(name);
        Layer tempLayer = null;
        if (layer == null) {
            for (int index = 0; index < this.getCount(); index++) {
                tempLayer = this.get(index);
                // Groups are recognised by asking the native side about the handle, and the
                // wrapper is then cast to LayerGroup; a wrapper built as a plain Layer would make
                // the cast fail.
                if (LayerGroupNative.jni_IsLayerGroup(tempLayer.getHandle())) {
                    layer = ((LayerGroup) tempLayer).find(name);
                    if (layer != null) {
                        break;
                    }
                }

            }
        }

        return layer;
    }

    /**
     * @hide 内部方法
     * @param handle
     * @param map
     * @return
     */
    protected static Layers createInstance(long handle, Map map) {

        // The constructor is private, so this factory is the only way to build an instance;
        // construction fills the mirror list from the native collection.
        Layers layers = new Layers(handle, map);
        return layers;
    }


    /**
     * 根据图层标题获取相应图层的索引号。
     *
     * @param caption 图层标题。
     * @return 图层的索引号。
     */
    public int indexOfByCaption(String caption) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("indexOfByCaption(String caption)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        int index = -1;
        // A null caption gives -1 without a native call.
        if (caption != null) {
            index = LayersNative.jni_IndexOfByCaption(getHandle(), caption);
        }

        return index;
    }

    /**
     * 通过图层名称获取相应图层的索引号。
     *
     * @param name 图层名称。
     * @return 图层的索引号。
     */
    public int indexOf(String name) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("indexOf(String name)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        int index = -1;
        // A null name gives -1 without a native call.
        if (name != null) {
            index = LayersNative.jni_IndexOf(getHandle(), name);
        }

        return index;
    }

    /**
     * @hide
     * @return
     */
    ArrayList getLayersList() {
        // Returns the field itself, not a copy, so changes made through the result change this
        // collection's mirror.
        return m_layersList;
    }

    /**
     * 向当前地图的图层集合中添加专题图层组。
     * @param groupName 专题图层组的名称。
     * @return 新的专题图层组。
     */
    public LayerGroup addGroup(String groupName) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("addGroup(String groupName)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        if (groupName==null){
            groupName="";
        }
        // An index of -1 tells internalInsertGroup to append the group at the end.
        return internalInsertGroup(-1, groupName);
    }

    /**
     * 向当前地图的图层集合中的指定位置添加一个新的专题图层组。
     *
     * @param index 指定插入的位置。
     * @param groupName 专题图层组的名称。
     * @return 新的专题图层组。
     */
    public LayerGroup insertGroup(int index, String groupName) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("insertGroup(int index, String groupName)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        // The index may equal the count, which appends the group.
        if (index < 0 || index > getCount()) {
            String error = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        if (groupName==null){
            groupName="";
        }

        return internalInsertGroup(index, groupName);
    }

    /**
     * Creates the native group at index, where -1 means append, wraps it, gives it this map and
     * this collection, puts it into the mirror list, fires the group-added event and marks the
     * collection modified. Only public methods check the handle before calling it.
     */
    private LayerGroup internalInsertGroup(int index, String groupName) {
        LayerGroup group;
        long handlegroup = LayersNative.jni_InsertGroup(getHandle(), groupName, index);
        group = new LayerGroup(handlegroup, null, this, m_map);
        group.setMap(m_map);
        group.m_layers = this;
        // In-range indices insert in place; -1, or an index equal to the size, appends.
        if (index >= 0 && index < m_layersList.size()) {
            m_layersList.add(index, group);
        } else {
            m_layersList.add(group);
            // After an append, the index reported in the event is the last position in the list. For
            // example, appending to 3 layers makes the size 4, and the event carries 3.
            index = m_layersList.size() - 1;
        }
        fireLayerGroupAdded(new LayerGroupAddedEvent(this, group, null, index));
        isModefied = true;
        return group;
    }

    /**
     * 移除指定的专题图层组。
     * @param group 待删除的专题图层组。
     * @return 是否删除成功。
     */
    public boolean removeGroup(LayerGroup group) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("removeGroup(LayerGroup group)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        if (group == null) {
            String error = InternalResource.loadString("group", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        if (InternalHandle.getHandle(group) == 0) {
            String error = InternalResource.loadString("group", "Global_ArgumentObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        // The group's native handle is always cleared on removal, because isClearHandle is true.
        return removeLayer(group, true);
    }

    /**
     * Removes a layer that is a direct member of this collection. A layer not in the mirror list,
     * located by equals, returns false without a native call. isClearHandle is passed to native
     * code and also decides whether the wrapper is detached afterwards; false keeps the wrapper
     * usable so the layer can be moved elsewhere.
     */
    public boolean removeLayer(Layer layer, boolean isClearHandle) {
        int index = m_layersList.indexOf(layer);
        if (index < 0) {
            return false;
        }
        long handle = InternalHandle.getHandle(layer);
        // The name and index are captured before removal, so the event can report where the layer
        // was.
        String layerName = layer.getName();
        boolean state = LayersNative.jni_Remove(getHandle(), handle, isClearHandle);

        if (state) {
            m_layersList.remove(layer);
            // Groups fire only the group-removed event and other layers only the layer-removed
            // event; LayersStateListener objects are not called here.
            if (layer instanceof LayerGroup) {
                fireLayerGroupRemoved(new LayerGroupRemovedEvent(this, (LayerGroup) layer, null, index));
            } else {
                fireLayerRemoved(new LayerRemovedEvent(this, layer, layerName, index));
            }

            if (isClearHandle) {
                layer.clearHandle();
            }
        }
        if (state) {
            isModefied = true;
        }
        return state;
    }

    /**
     * Puts an existing layer wrapper into this collection at index. A layer already here is moved
     * with moveTo instead, an index equal to the count moving it to the end, and staying at the
     * same index counts as success.
     */
    boolean addLayer(int index, Layer layer) {
        int layerIndex = m_layersList.indexOf(layer);
        if (layerIndex >= 0) {
            if (index == layerIndex) {
                return true;
            } else {
                return moveTo(layerIndex, Math.min(index, getCount() - 1));
            }
        }
        //若图层的父结点不为空，则从父结点中移除，再添加到当前地图或者专题图层组中
        if (layer.getParentGroup() != null) {
            // Detaching from the old parent uses isClearHandle false, so the same native layer and
            // wrapper can be reattached here.
            layer.getParentGroup().removeLayer(layer, false);
            layer.setParentGroup(null);
        }
        long handleLayer = InternalHandle.getHandle(layer);
        // The native side adds the existing layer handle at index; the mirror list and the events
        // change only when it succeeds.
        boolean state = LayersNative.jni_AddLayerFromGroup(getHandle(), handleLayer, index);
        if (state) {
            if (layer instanceof LayerGroup) {
                // The event is built before the list insert, using the index exactly as requested.
                LayerGroupAddedEvent evt = new LayerGroupAddedEvent(this, (LayerGroup) layer, null, index);

                if (index >= 0 && index < m_layersList.size()) {
                    m_layersList.add(index, layer);
                } else {
                    m_layersList.add(layer);
                }
                fireLayerGroupAdded(evt);
            } else {

                // An in-range index inserts in place and the event carries it; otherwise the layer
                // is appended and the event is built without an index.
                if (index >= 0 && index < m_layersList.size()) {
                    m_layersList.add(index, layer);
                    LayerAddedEvent evt = new LayerAddedEvent(this, layer, index);
                    fireLayerAdded(evt);
                } else {
                    m_layersList.add(layer);
                    LayerAddedEvent evt = new LayerAddedEvent(this, layer);
                    fireLayerAdded(evt);
                }
            }
        }
        if (state) {
            isModefied = true;
        }
        return state;
    }

    /**
     * 向当前地图的图层集合中的指定位置添加一个图层。
     *
     * @param index 指定的插入图层在图层集合中的索引值。
     * @param layer 要添加的图层对象。
     * @return 添加是否成功。若图层已在图层集合中，则将其移动到指定位置。
     */
    public boolean insert(int index, Layer layer) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("removeGroup(LayerGroup group)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        if (layer == null) {
            String error = InternalResource.loadString("layer", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        if (InternalHandle.getHandle(layer) == 0) {
            String error = InternalResource.loadString("layer", "Global_ArgumentObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        if (index < 0 || index > getCount()) {
            String error = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        // The checks above cover a disposed collection, a null or disposed layer and an index
        // outside 0 to count; addLayer then either moves or attaches the layer.
        return addLayer(index, layer);
    }

    /**
     * 按 XML 描述向当前地图的图层集合中的指定位置添加一个新的图层。
     *
     * @param index 指定的插入图层在图层集合中的索引值。
     * @param path 描述图层的 XML。
     * @return 添加的图层对象，添加失败时返回 null。
     */
    public Layer insert(int index, String path) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("removeGroup(LayerGroup group)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        if (index < 0 || index > getCount()) {
            String error = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        // The path string is passed to native code as given, with no null check; a zero handle
        // means nothing was inserted and null is returned.
        long handleLayer = LayersNative.jni_InsertXML(getHandle(), path, index);

        Layer layer = null;
        if (handleLayer != 0) {
            // The new layer is probed natively: a group gets a LayerGroup wrapper, and anything
            // else gets a Layer built with its dataset handle read from the native layer.
            if (LayerGroupNative.jni_IsLayerGroup(handleLayer)) {
                LayerGroup groupLayer = new LayerGroup(handleLayer, null, this, m_map);
                m_layersList.add(index, groupLayer);
                layer = groupLayer;
            } else {
                long handleDataset = LayerNative.jni_GetDataset(handleLayer);
                Layer newLayer = new Layer(handleLayer, handleDataset, this, m_map);
                m_layersList.add(index, newLayer);
                // No listeners are called and isModefied is not set on this path.
                newLayer.getDataset();
                layer = newLayer;
            }
        }

        return layer;
    }

    /**
     * 将指定图层移除。
     *
     * @param layer 要移除的图层对象。
     * @return 指定图层移除成功，则为 true，否则为 false。
     */
    public boolean remove(Layer layer) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("removeGroup(LayerGroup group)", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        if (layer == null) {
            String error = InternalResource.loadString("layer", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        if (InternalHandle.getHandle(layer) == 0) {
            String error = InternalResource.loadString("layer", "Global_ArgumentObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        // The layer's handle is always cleared when it is removed through this public method.
        return removeLayer(layer, true);
    }


    /**
     * 增加专题图层组添加事件的处理器。
     *
     * @param listener 增加的专题图层组添加事件的处理器。
     */
    public synchronized void addLayerGroupAddedListener(
            LayerGroupAddedListener listener) {
        // The Vector is created on first registration, and a listener already present is not added
        // twice.
        if (m_layerGroupAddedListenerList == null) {
            m_layerGroupAddedListenerList = new Vector<LayerGroupAddedListener>();
        }
        if (!m_layerGroupAddedListenerList.contains(listener)) {
            m_layerGroupAddedListenerList.add(listener);
        }

    }

    /**
     * 删除专题图层组添加事件处理器。
     *
     * @param listener 要删除的专题图层组添加事件的处理器。
     */
    public synchronized void removeLayerGroupAddedListener(
            LayerGroupAddedListener listener) {
        // Removing a listener that was never added, or removing before any registration, does
        // nothing.
        if (m_layerGroupAddedListenerList != null
                && m_layerGroupAddedListenerList.contains(listener)) {
            m_layerGroupAddedListenerList.remove(listener);
        }
    }

    protected void fireLayerGroupAdded(LayerGroupAddedEvent evt) {
        if (m_layerGroupAddedListenerList != null) {
            // The size is read once before the loop, and listeners are called in registration
            // order.
            int count = m_layerGroupAddedListenerList.size();
            for (int i = 0; i < count; i++) {
                LayerGroupAddedListener listener = m_layerGroupAddedListenerList
                        .elementAt(i);
                listener.layerGroupAdded(evt);
            }
        }
    }

    /**
     * 增加专题图层组删除事件的处理器。
     *
     * @param listener 增加的专题图层组添被删除事件的处理器。
     */
    public synchronized void addLayerGroupRemovedListener(
            LayerGroupRemovedListener listener) {
        // Created lazily; duplicate registrations are ignored.
        if (m_layerGroupRemovedListenerList == null) {
            m_layerGroupRemovedListenerList = new Vector<LayerGroupRemovedListener>();
        }
        if (!m_layerGroupRemovedListenerList.contains(listener)) {
            m_layerGroupRemovedListenerList.add(listener);
        }
    }


    /**
     * 删除专题图层组删除事件处理器。
     *
     * @param listener 要删除的专题图层组删除事件的处理器。
     */
    public synchronized void removeLayerGroupRemovedListener(
            LayerGroupRemovedListener listener) {
        if (m_layerGroupRemovedListenerList != null
                && m_layerGroupRemovedListenerList.contains(listener)) {
            m_layerGroupRemovedListenerList.remove(listener);
        }
    }

    protected void fireLayerGroupRemoved(LayerGroupRemovedEvent evt) {
        if (m_layerGroupRemovedListenerList != null) {
            // The size is read once, then each listener is called in registration order.
            int count = m_layerGroupRemovedListenerList.size();
            for (int i = 0; i < count; i++) {
                LayerGroupRemovedListener listener = m_layerGroupRemovedListenerList
                        .elementAt(i);
                listener.layerGroupRemoved(evt);
            }
        }
    }

    /**
     * 增加图层添加事件的处理器。
     *
     * @param listener 增加图层添加事件的处理器。
     */
    public synchronized void addLayerAddedListener(LayerAddedListener listener) {
        // Created lazily; each listener is stored at most once.
        if (m_layerAddedListeners == null) {
            m_layerAddedListeners = new Vector<LayerAddedListener>();
        }
        if (!m_layerAddedListeners.contains(listener)) {
            m_layerAddedListeners.add(listener);
        }
    }

    /**
     * 删除图层添加事件的处理器。
     *
     * @param listener 删除图层添加事件的处理器。
     */
    public synchronized void removeLayerAddedListener(LayerAddedListener listener) {
        if (m_layerAddedListeners != null && m_layerAddedListeners.contains(listener)) {
            m_layerAddedListeners.remove(listener);
        }
    }

    protected void fireLayerAdded(LayerAddedEvent evt) {
        if (m_layerAddedListeners != null) {
            // The size is read once, then each listener receives the same event object in
            // registration order.
            int count = m_layerAddedListeners.size();
            for (int i = 0; i < count; i++) {
                LayerAddedListener listener = m_layerAddedListeners.elementAt(i);
                listener.layerAdded(evt);
            }
        }
    }

    /**
     * 增加图层移除事件的处理器。
     *
     * @param listener 增加图层移除事件的处理器。
     */
    public synchronized void addLayerRemovedListener(LayerRemovedListener listener) {
        // Created lazily; each listener is stored at most once.
        if (m_layerRemovedListeners == null) {
            m_layerRemovedListeners = new Vector<LayerRemovedListener>();
        }
        if (!m_layerRemovedListeners.contains(listener)) {
            m_layerRemovedListeners.add(listener);
        }
    }

    /**
     * 删除图层移除事件的处理器。
     *
     * @param listener 要删除图层移除事件的处理器。
     */
    public synchronized void removeLayerRemovedListener(LayerRemovedListener listener) {
        if (m_layerRemovedListeners != null && m_layerRemovedListeners.contains(listener)) {
            m_layerRemovedListeners.remove(listener);
        }
    }

    protected void fireLayerRemoved(LayerRemovedEvent evt) {
        if (m_layerRemovedListeners != null) {
            // The size is read once, then each listener receives the same event object in
            // registration order.
            int count = m_layerRemovedListeners.size();
            for (int i = 0; i < count; i++) {
                LayerRemovedListener listener = m_layerRemovedListeners.elementAt(i);
                listener.layerRemoved(evt);
            }
        }
    }



    /**
     * Set by structural changes to this collection itself; changes inside individual layers are
     * tracked by the layers and combined in isModified.
     */
    private boolean isModefied = false;
    /**
     * Shared with the map: setLayersStateListener and removeLayersStateListener keep this list and
     * the map's registration in step.
     */
    Vector<LayersStateListener> mLayersStateListeners = new Vector<LayersStateListener>();


    /**
     * True when this collection changed or any layer reports a change. For example, with no add or
     * remove since the last reset, a single edited layer among three still makes this true.
     */
    boolean isModified() {
        if (isModefied) {
            return true;
        } else {
            // Iterates up to the native count while reading the mirror list, so both must have the
            // same length.
            int count = getCount();
            for (int i = 0; i < count; i++) {
                Layer layer = m_layersList.get(i);
                if (layer.isModefied()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears this collection's flag and every layer's flag, so isModified returns false until the
     * next change.
     */
    void resetModefied() {
        isModefied = false;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            Layer layer = m_layersList.get(i);
            layer.resetModefied();
        }
    }

    /**
     * @hide semi-api
     */
    transient Vector<LayerAddedListener> m_layerAddedListeners;
    /**
     * @hide semi-api
     */
    transient Vector<LayerRemovedListener> m_layerRemovedListeners;
    /**
     * @hide semi-api
     */
    transient Vector<LayerGroupAddedListener> m_layerGroupAddedListenerList;
    /**
     * @hide semi-api
     */
    transient Vector<LayerGroupRemovedListener> m_layerGroupRemovedListenerList;
    /**
     * @hide
     */
    protected ArrayList<Layer> m_layersList;

    /**
     * 以默认颜色在图层集合头部添加热力图图层。
     */
    public LayerHeatmap addHeatmap(Dataset dataset, int opaqueRate) {
        // Delegates with two fixed default colours; opaqueRate is passed through unchanged.
        return addHeatmap(dataset, opaqueRate, new Color(255, 0, 0, 0), new Color(0, 0, 255, 0));
    }

    /**
     * 在图层集合头部添加热力图图层。
     */
    public LayerHeatmap addHeatmap(Dataset dataset, int opaqueRate, Color lowColor, Color heightColor) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("AddHeatmap()", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        if (dataset == null) {
            String error = InternalResource.loadString("dataset", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        if (com.torrerio.data.InternalHandle.getHandle(dataset) == 0) {
            String error = InternalResource.loadString("dataset", "Global_ArgumentObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        long handleDataset = com.torrerio.data.InternalHandle.getHandle(dataset);
        // The colours reach native code as the ints returned by getRGB, along with opaqueRate.
        long handleHeatmap = LayersNative.jni_AddHeatmap(getHandle(), handleDataset, opaqueRate, lowColor.getRGB(),
                heightColor.getRGB());
        LayerHeatmap layerHeatmap = null;
        if (handleHeatmap != 0) {
            layerHeatmap = new LayerHeatmap(handleHeatmap, handleDataset, this, m_map);
            layerHeatmap.reset();
            // A new heatmap always goes to the head of the mirror list, and the added event is
            // built without an index.
            m_layersList.add(0, layerHeatmap);
            fireLayerAdded(new LayerAddedEvent(this, layerHeatmap));
        }
        return layerHeatmap;

    }

    /**
     * 以默认颜色在图层集合头部添加网格聚合图层。
     */
    public LayerGridAggregation addGridAggregation(Dataset dataset) {
        // Delegates with two fixed default colours.
        return addGridAggregation(dataset, new Color(154, 21, 48, 230), new Color(211, 211, 149, 230));
    }

    /**
     * 在图层集合头部添加网格聚合图层。
     */
    public LayerGridAggregation addGridAggregation(Dataset dataset, Color aggregationColor, Color effectColor) {
        if (getHandle() == 0) {
            String error = InternalResource.loadString("AddGridAggregation()", "Handle_ObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalStateException(error);
        }
        if (dataset == null) {
            String error = InternalResource.loadString("dataset", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        if (com.torrerio.data.InternalHandle.getHandle(dataset) == 0) {
            String error = InternalResource.loadString("dataset", "Global_ArgumentObjectHasBeenDisposed",
                    "mapping_resources");
            throw new IllegalArgumentException(error);
        }
        long handleDataset = com.torrerio.data.InternalHandle.getHandle(dataset);
        // The colours are passed to native code as getRGB ints together with the dataset handle.
        long handleGridAggregation = LayersNative.jni_AddGridAggregation(getHandle(), handleDataset, aggregationColor.getRGB(),
                effectColor.getRGB());
        LayerGridAggregation layerGridAggregation = null;
        if (handleGridAggregation != 0) {
            // The wrapper is built with 0 as its dataset handle, even though the native call
            // received the dataset's handle.
            layerGridAggregation = new LayerGridAggregation(handleGridAggregation, 0, this, m_map);
            layerGridAggregation.reset();
            // Like heatmaps, grid aggregation layers always go to index 0, and listeners are told
            // through fireLayerAdded.
            m_layersList.add(0, layerGridAggregation);
            fireLayerAdded(new LayerAddedEvent(this, layerGridAggregation));
        }

        return layerGridAggregation;

    }


}

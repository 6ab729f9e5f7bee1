/*
 * Keeps one dataset-backed AR layer's elements in step with the user's location. refresh runs
 * updateARElements, and so do setVisible and the bound and repeat-count setters. updateARElements
 * reads nearby records through getElementList, merges in this layer's animating elements, and asks
 * the control's ARDrawing to update or remove each one. lastCenter is captured on each read and is
 * the reference for isInBounds. refreshViewBounds and updateARElementByID use isInBounds to decide
 * whether to redraw. Every change to the mARElements cache happens while holding its lock.
 */
package com.torrerio.armapping;

import com.torrerio.armapping.chart.ARChartParam;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementPOI;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.ARRecordset;
import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Size2D;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * AR图层
 */
public class ARElementLayer extends ARLayer {

    /**
     * Elements last sent to drawing; the list object is also the lock for every read and rewrite
     * of this cache.
     */
    private final ArrayList<ARElement> mARElements = new ArrayList<>();
    private ARElementStyle mStyle;
    private Dataset mDataset;
    private String mDatasourceAlias;
    private String mDatasetName;
    private ARSelection mSelection;
    private boolean isSelectable = true;
    private boolean isEditable = true;
    private ARChartParam mChartParam = new ARChartParam();
    /**
     * With a max of 0 or less, isInBounds accepts every point and getElementList scans all
     * records.
     */
    private double maxVisibleBounds = 5;
    private double minVisibleBounds = 0;
    private double maxAnimationBounds = 5;
    private double minAnimationBounds = 0;
    /**
     * -1 is the lowest count that setSetting and setAnimationRepeatCount accept.
     */
    private int mAnimationRepeatCount = -1;

    /**
     * Null until getElementList gets a location; while null, isInBounds answers false.
     */
    private Point2D lastCenter = null;

    ARElementLayer(ARLayers layers, String name, String aliasName, Dataset dataset, ARLayerType type, String datasouceAlias,
                   String datasetName, HashMap<String, String> propertys, ARElementStyle style) {
        super(layers, name, aliasName, type);
        // The dataset's fields are checked for this layer type before any state is stored.
        ARRecordset.checkARElementLayerFieldInfo(dataset, type);
        mDataset = dataset;
        mDatasourceAlias = datasouceAlias;
        mDatasetName = datasetName;
        mStyle = style;
        mSelection = new ARSelection(this);
        // Property strings override the field defaults declared above.
        setSetting(propertys);
    }

    /**
     * A flag is on only if its text matches "true" in any letter case; any other text turns it
     * off. A number that fails to parse is dropped silently and the default stays. Visibility goes
     * through super.setVisible, skipping this class's override, so no refresh runs while the
     * constructor is still running.
     */
    private void setSetting(HashMap<String, String> propertys) {
        if (propertys.get("Visible") != null) {
            super.setVisible((propertys.get("Visible").toUpperCase().equals("TRUE")));
        }
        if (propertys.get("Selectable") != null) {
            isSelectable = (propertys.get("Selectable").toUpperCase().equals("TRUE"));
        }
        if (propertys.get("Editable") != null) {
            isEditable = (propertys.get("Editable").toUpperCase().equals("TRUE"));
        }
        if (propertys.get("MaxVisibleBounds") != null) {
            try {
                maxVisibleBounds = Double.parseDouble(propertys.get("MaxVisibleBounds"));
            } catch (Exception e) {
            }
        }
        if (propertys.get("MinVisibleBounds") != null) {
            try {
                minVisibleBounds = Double.parseDouble(propertys.get("MinVisibleBounds"));
            } catch (Exception e) {
            }
        }
        if (propertys.get("MaxAnimationBounds") != null) {
            try {
                maxAnimationBounds = Double.parseDouble(propertys.get("MaxAnimationBounds"));
            } catch (Exception e) {
            }
        }
        if (propertys.get("MinAnimationBounds") != null) {
            try {
                minAnimationBounds = Double.parseDouble(propertys.get("MinAnimationBounds"));
            } catch (Exception e) {
            }
        }
        if (propertys.get("AnimationRepeatCount") != null) {
            try {
                int animationRepeatCount = Integer.parseInt(propertys.get("AnimationRepeatCount"));
                // A count below -1, such as -2, is ignored and the previous count stays.
                if (animationRepeatCount >= -1) {
                    mAnimationRepeatCount = animationRepeatCount;
                }
            } catch (Exception e) {
            }
        }
    }

    public void setStyle(ARElementStyle style) {
        this.mStyle = style;
    }

    public ARElementStyle getStyle() {
        return mStyle;
    }

    public void setChartParam(ARChartParam chartParam) {
        this.mChartParam = chartParam;
    }

    public ARChartParam getChartParam() {
        return mChartParam;
    }

    /**
     * Returns an empty list when there is no location or no dataset. If any step throws, the
     * exception is only printed and whatever was collected so far is returned.
     */
    private ArrayList<ARElement> getElementList() {
        ArrayList<ARElement> arElements = new ArrayList<>();
        try {
            Recordset list;
            lastCenter = getARLayers().getARMap().getARControl().getCurrentLocation();
            if (lastCenter == null) {
                return arElements;
            }
            if (mDataset == null) {
                return arElements;
            }
            // Queries a rectangle built from lastCenter with sides of 4 × maxVisibleBounds, 20 ×
            // 20 at the default 5. That is twice the side that isInBounds checks.
            if (maxVisibleBounds > 0 && !isGeoLayer()) {
                //不是空间对象中，可以使用Query提高性能
                Rectangle2D rectangle2D = new Rectangle2D(lastCenter, new Size2D(4 * maxVisibleBounds, 4 * maxVisibleBounds));
                list = ((DatasetVector) mDataset).query(rectangle2D, CursorType.STATIC);
            } else {
                //空间对象中只能遍历
                list = ((DatasetVector) mDataset).getRecordset(false, CursorType.STATIC);
            }
            // Records for which ARRecordset.getARElement returns null are skipped.
            try {
            list.moveFirst();
            do {
                ARElement arElement = ARRecordset.getARElement(this, list);
                if (arElement != null) {
                    arElements.add(arElement);
                }
                list.moveNext();
            } while (!list.isEOF());
            } finally {
                list.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arElements;
    }

    public int getElementsSize() {
        synchronized (mARElements) {
            return mARElements.size();
        }
    }

    /**
     * Looks in the cache first. If no cached element has the ID, it builds one from a dataset
     * query by that ID, still inside the lock.
     */
    public ARElement getElement(int id) {
        synchronized (mARElements) {
            if (mARElements.size() > 0) {
                for (ARElement arElement : mARElements) {
                    if (arElement.getID() == id) {
                        return arElement;
                    }
                }
            }
            Recordset recordset = ((DatasetVector) mDataset).query(new int[]{id}, CursorType.STATIC);
            try {
                return ARRecordset.getARElement(this, recordset);
            } finally {
                recordset.dispose();
            }
        }
    }

    /**
     * Keeps only the control's animating elements whose layer name equals this layer's name.
     */
    private ArrayList<ARElement> getAnimationList() {
        ArrayList<ARElement> list = getARLayers().getARMap().getARControl().getARAnimation().getElements();
        ArrayList<ARElement> arrayList = new ArrayList<>();
        for (ARElement element : list) {
            if (element.getLayer().getName().equals(getName())) {
                arrayList.add(element);
            }
        }
        return arrayList;
    }

    /**
     * 更新图层要素的数据
     */
    private void updateARElements() {
        // Matching is by ID, so a record read again from the dataset replaces the cached instance
        // with the same ID.
        synchronized (mARElements) {
            ArrayList<ARElement> updateElements = new ArrayList<>();
            ArrayList<ARElement> removeElements = new ArrayList<>();
            // Animating elements stay in the set even when they are outside the bounds or the
            // layer is hidden.
            ArrayList<ARElement> animationList = getAnimationList();
            if (isVisible()) {
                ArrayList<ARElement> currentElements = getElementList();
                updateElements.addAll(currentElements);
                // Adds each animating element whose ID is not already among the fresh records, so
                // no ID is sent twice.
                for (ARElement animationArElement : animationList) {
                    boolean contain = false;
                    for (ARElement currentArElement : currentElements) {
                        if (animationArElement.getID() == currentArElement.getID()) {
                            contain = true;
                            break;
                        }
                    }
                    if (!contain) {
                        updateElements.add(animationArElement);
                    }
                }
            } else {
                //不可见时，只显示动画过程中的要素
                updateElements.addAll(animationList);
            }

            // Any cached element whose ID is missing from the new set is queued for removal; cache
            // {1,2,3} and new set {2,3,4} queue 1.
            for (ARElement oldElement : mARElements) {
                boolean contain = false;
                for (ARElement newElement : updateElements) {
                    if (oldElement.getID() == newElement.getID()) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    removeElements.add(oldElement);
                }
            }
            // The cache is replaced only after the removal list has been built from its old
            // contents.
            mARElements.clear();
            mARElements.addAll(updateElements);
            for (ARElement pointElement : mARElements) {
                //正在编辑时，不做自动刷新
                if (getARLayers().getARMap().getARControl().isElementEditing(pointElement)) {
                    continue;
                }
                // A hidden layer's set holds only animating elements. These are still updated
                // while the control's action is DEDUCTION and are otherwise taken off the drawing.
                if (isVisible() || getARLayers().getARMap().getARControl().getAction() == ARAction.DEDUCTION) {
                    getARLayers().getARMap().getARControl().getARDrawing().update(pointElement);
                } else {
                    getARLayers().getARMap().getARControl().getARDrawing().remove(pointElement);
                }
            }
            //超出范围的对象就做销毁处理
            for (ARElement arElement : removeElements) {
                //正在编辑时，不做自动刷新
                if (getARLayers().getARMap().getARControl().isElementEditing(arElement)) {
                    continue;
                }
                getARLayers().getARMap().getARControl().getARDrawing().remove(arElement);
            }
        }
    }

    /**
     * Media, widget, text and model layer types count as POI layers.
     */
    public boolean isPOILayer() {
        ARLayerType type = getType();
        return type == ARLayerType.AR_MEDIA_LAYER || type == ARLayerType.AR_WIDGET_LAYER ||
                type == ARLayerType.AR_TEXT_LAYER || type == ARLayerType.AR_MODEL_LAYER;
    }

    /**
     * Line and marker-line types count as geometry layers, for which getElementList skips the
     * bounds query and scans every record.
     */
    public boolean isGeoLayer() {
        ARLayerType type = getType();
        return type == ARLayerType.AR_LINE_LAYER || type == ARLayerType.AR_MARKER_LINE_LAYER;
    }

    /**
     * A POI element is redrawn only if its AR position, converted to Mercator, lies in the bounds
     * square from lastCenter. Other element kinds are always redrawn. An uncached ID is read from
     * the dataset through getElement.
     */
    void updateARElementByID(int id) {
        ARElement arElement = getElement(id);
        boolean inBounds = true;
        if (arElement instanceof ARElementPOI) {
            float p[] = new float[3];
            p[0] = (float) ((ARElementPOI) arElement).getX();
            p[1] = (float) ((ARElementPOI) arElement).getY();
            p[2] = (float) ((ARElementPOI) arElement).getZ();
            Point2D P0 = getARLayers().getARMap().getARControl().getARTranslaterHelper().transformARToMercator(p);
            inBounds = isInBounds(P0);
        }
        if (inBounds) {
            getARLayers().getARMap().getARControl().getARDrawing().update(arElement);
        }
    }

    @Override
    public void refresh() {
        updateARElements();
    }

    /**
     * Refreshes only when the current location has left the bounds square, and that refresh moves
     * lastCenter to the new location. With no lastCenter the check fails, so the call refreshes.
     * With a max of 0 or less the check always passes, so it never refreshes.
     */
    void refreshViewBounds() {
        try {
            boolean inBound = isInBounds(getARLayers().getARMap().getARControl().getCurrentLocation());
            if (!inBound) {
                refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes every cached element off the drawing but leaves the cache contents as they are.
     */
    @Override
    public void remove() {
        synchronized (mARElements) {
            for (int i = 0; i < mARElements.size(); i++) {
                getARLayers().getARMap().getARControl().getARDrawing().remove(mARElements.get(i));
            }
        }
    }

    /**
     * With the default max of 5, the square has side 10 and is built from lastCenter. A max of 0
     * or less, or NaN, accepts any point.
     */
    private boolean isInBounds(Point2D point2D) {
        if (lastCenter == null) {
            return false;
        }
        if (!(maxVisibleBounds > 0)) {
            return true;
        }
        Rectangle2D rectangle2D = new Rectangle2D(lastCenter, new Size2D(2 * maxVisibleBounds, 2 * maxVisibleBounds));
        return rectangle2D.contains(point2D);
    }

    public Dataset getDataset() {
        return mDataset;
    }

    public String getDatasouceAlias() {
        return mDatasourceAlias;
    }

    public String getDatasetName() {
        return mDatasetName;
    }

    public ARSelection getSelection() {
        return mSelection;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setSelectable(boolean selectable) {
        this.isSelectable = selectable;
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }

    /**
     * Ignores an unchanged or negative value. When both the current min and the new max are
     * nonzero, it also ignores a max that is not above the min: with min 2, a max of 2 is rejected
     * but 0 is accepted. Any accepted change refreshes the layer.
     */
    public void setMaxVisibleBounds(double maxVisibleBounds) {
        if (this.maxVisibleBounds == maxVisibleBounds) {
            return;
        }
        if (maxVisibleBounds < 0 || ((this.minVisibleBounds != 0 && maxVisibleBounds != 0) && maxVisibleBounds <= this.minVisibleBounds)) {
            return;
        }
        this.maxVisibleBounds = maxVisibleBounds;
        refresh();
    }

    /**
     * Mirrors setMaxVisibleBounds: with max 5, a min of 5 is rejected, and a zero on either side
     * skips the ordering check.
     */
    public void setMinVisibleBounds(double minVisibleBounds) {
        if (this.minVisibleBounds == minVisibleBounds) {
            return;
        }
        if (minVisibleBounds < 0 || ((this.maxVisibleBounds != 0 && minVisibleBounds != 0) && minVisibleBounds >= this.maxVisibleBounds)) {
            return;
        }
        this.minVisibleBounds = minVisibleBounds;
        refresh();
    }

    public double getMaxVisibleBounds() {
        return maxVisibleBounds;
    }

    public double getMinVisibleBounds() {
        return minVisibleBounds;
    }

    /**
     * Same rules as the visible-bound setters, applied to the animation pair. In this class these
     * values are only read back through their getters.
     */
    public void setMaxAnimationBounds(double maxAnimationBounds) {
        if (this.maxAnimationBounds == maxAnimationBounds) {
            return;
        }
        if (maxAnimationBounds < 0 || ((this.minAnimationBounds != 0 && maxAnimationBounds != 0) && maxAnimationBounds <= this.minAnimationBounds)) {
            return;
        }
        this.maxAnimationBounds = maxAnimationBounds;
        refresh();
    }

    public void setMinAnimationBounds(double minAnimationBounds) {
        if (this.minAnimationBounds == minAnimationBounds) {
            return;
        }
        if (minAnimationBounds < 0 || ((this.maxAnimationBounds != 0 && minAnimationBounds != 0) && minAnimationBounds >= this.maxAnimationBounds)) {
            return;
        }
        this.minAnimationBounds = minAnimationBounds;
        refresh();
    }

    public double getMaxAnimationBounds() {
        return maxAnimationBounds;
    }

    public double getMinAnimationBounds() {
        return minAnimationBounds;
    }

    public int getAnimationRepeatCount() {
        return mAnimationRepeatCount;
    }

    /**
     * -1 is accepted; lower values return without a refresh.
     */
    public void setAnimationRepeatCount(int count) {
        if (count < -1) {
            return;
        }
        mAnimationRepeatCount = count;
        refresh();
    }

    /**
     * Refreshes at once, so a hidden layer drops its non-animating elements from drawing.
     */
    @Override
    public void setVisible(boolean isVisable) {
        super.setVisible(isVisable);
        refresh();
    }

    /**
     * Only the element's ID is added to the selection.
     */
    public void onARElementSelect(ARElement arElement) {
        mSelection.add(arElement.getID());
    }

}

/*
 * Builds and maintains a 3D bar chart in the AR scene for one ARBarChart element: an anchor node
 * holds a root node that carries position, rotation and scale, and an animation node under it
 * carries a flat chart view plus one cube per bar item. draw creates the nodes and starts
 * asynchronous builds of the view renderable and the cube material, and the cubes are only created
 * once both have finished. update, move, rotate, scale, setStyle and setSelectIndex later re-apply
 * element data to those nodes and to the shared BarChartView. Every frame, the animation node's
 * lifecycle callback rechecks the camera distance and hides the chart by scaling it to zero.
 */
package com.torrerio.armapping.chart;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReadableMap;
import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.HitTestResult;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.Color;
import com.google.are.sceneform.rendering.DpToMetersViewSizer;
import com.google.are.sceneform.rendering.Material;
import com.google.are.sceneform.rendering.MaterialFactory;
import com.google.are.sceneform.rendering.ModelRenderable;
import com.google.are.sceneform.rendering.ShapeFactory;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.armapping.ARAction;
import com.torrerio.armapping.ARControl;
import com.torrerio.armapping.ARElementAddListener;
import com.torrerio.armapping.ARElementLayer;
import com.torrerio.armapping.ARElementRender;
import com.torrerio.armapping.ARLayers;
import com.torrerio.armapping.ColorUtils;
import com.torrerio.data.ARBarChart;
import com.torrerio.data.ARChartItem;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementPOI;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARPose;

import java.util.ArrayList;
import java.util.List;

/** 柱状图场景UI构造类 */
public class ARBarChartRender extends ARElementRender {

    /**
     * Notified from onActivated once the chart's animation node becomes active in the scene.
     */
    protected ARElementAddListener mAddListener;

    // 会话场景中开始渲染的节点。即锚点下第一个节点。
    Node rootNode;
    /**
     * Holds the view node and every bar cube, so anything attached here inherits the root node's
     * position, rotation and scale.
     */
    Node animationNode;
    // 柱状图表
    private BarChartView mBarChartView;
    // 标签Layout
    private LinearLayout mChartLayout;
    // 背景节点
    private Node backgroundNode;
    // 代表多边形的Renderable对象
    ModelRenderable mSelectCubeShape;
    // Node作为渲染节点，cube材质
    Material mSelectMaterial;
    // 代表柱状图的所有渲染节点
    List<Node> mCubeNodes;
    // 选中的立方体颜色
    int mSelectColor;
    /**
     * Placeholder bar sizes in meters; updateItems overwrites both from the chart view's pixel
     * size before any cube is built.
     */
    float cubeWidth = 0.1f;
    float cubeHeight = 0.8f;

    /**
     * Index into barItems of the cube that currently shows the select material, or -1 when none
     * does.
     */
    private int mSelectIndex = -1;

    //由于可见范围的限制，需要限制
    boolean inBounds = false;

    /**
     * The element every update method reads from and writes back to.
     */
    private ARBarChart mARElement;

    public ARBarChartRender(Context context, ARControl arControl, ARBarChart chart) {
        super(context, arControl, chart);
        mCubeNodes = new ArrayList<>();
    }

    public void setAddListener(ARElementAddListener addListener) {
        mAddListener = addListener;
    }


    /**
     * Reports true when there is no anchor yet or the element lies sqrt(10) or more (about 3.16)
     * from it, compared as squared distance: an element at (3,0,1) with the anchor at the origin
     * gives 9+0+1=10, which is not below 10, so a new anchor is needed.
     */
    boolean isAnchorRefresh() {
        boolean isRefresh = true;
        if (mAnchor != null) {
            // 判断当前集合点位置与锚点的距离
            float[] translation = mAnchor.getPose().getTranslation();
            double diffx = mARElement.getX() - translation[0];
            double diffy = mARElement.getY() - translation[1];
            double diffz = mARElement.getZ() - translation[2];
            double disSquare = diffx * diffx + diffy * diffy + diffz * diffz;
            if (disSquare < 10.0) {
                isRefresh = false;
            }
        }
        return isRefresh;
    }

    /**
     * Reuses the current anchor while the element stays near it; otherwise detaches it and creates
     * a new one at the element's coordinates.
     */
    @Override
    public ARAnchor getAnchor() {
        // 位置偏离锚点较远时重新构建锚点
        if (isAnchorRefresh()) {
            try {
                ARPose pose = ARPose.makeTranslation((float) mARElement.getX(), (float) mARElement.getY(), (float) mARElement.getZ());
                ARAnchor anchor = mARControl.getArSceneView().getSession().createAnchor(pose);
                if (mAnchor != null) {
                    mAnchor.detach();
                }
                mAnchor = anchor;
            } catch (Exception e) {
                // If building the pose or creating the anchor throws, whatever mAnchor holds at
                // that point is returned unchanged.
                return mAnchor;
            }
        }
        return mAnchor;
    }

    /**
     * 获取当前渲染器所属的{{@link ARElement}}
     *
     * @return 当前渲染器所属的 {{@link ARElement}}
     */
    @Override
    public ARElement getARElement() {
        return mARElement;
    }

    public ARElementPOI getEditElement() {
        return mARElement;
    }

    /**
     * 设置当前渲染器所属的{{@link ARElement}}
     *
     * @param arElement 当前渲染器所属的 {{@link ARElement}}
     */
    @Override
    public void setARElement(ARElement arElement) {
        if (arElement instanceof ARBarChart) {
            mARElement = (ARBarChart) arElement;
        }
    }

    @Override
    public Node getAnimationNode() {
        return animationNode;
    }

    /**
     * Must run before any update method, since they all dereference rootNode and mAnchorNode.
     */
    private void initNode() {
        mAnchorNode = new AnchorNode(getAnchor());
        mAnchorNode.setParent(mARControl.getArSceneView().getScene());
        // 根节点，承载位置、旋转和缩放
        rootNode = new Node();
        rootNode.setParent(mAnchorNode);
        // 动画节点，承载图表内容
        animationNode = new Node();
        // Registers this renderer so onUpdated runs each frame and onActivated runs once the node
        // joins the scene.
        animationNode.addLifecycleListener(this);
        animationNode.setParent(rootNode);
    }

    /**
     * World transforms are set on rootNode, so the chart keeps these values even if the anchor it
     * hangs from sits elsewhere.
     */
    private void updatePosition(ARBarChart chart) {
        rootNode.setWorldPosition(new Vector3((float) chart.getX(),
                (float) chart.getY(),
                (float) chart.getZ()));
    }

    private void updateRotation(ARBarChart chart) {
        rootNode.setWorldRotation(Quaternion.eulerAngles(new Vector3((float) chart.getRotateX(),
                (float) chart.getRotateY(),
                (float) chart.getRotateZ())));
    }

    private void updateScale(ARBarChart chart) {
        rootNode.setWorldScale(new Vector3((float) chart.getScaleX(),
                (float) chart.getScaleY(),
                (float) chart.getScaleZ()));
    }

    /**
     * 根据相机与节点的距离判断节点是否需要隐藏
     */
    void checkInBounds() {
        // Zero for both bounds means no limit; zero for only the far bound means there is no upper
        // limit.
        double far = mARElement.getLayer().getMaxVisibleBounds();
        double near = mARElement.getLayer().getMinVisibleBounds();
        float[] translation = new float[3];
        mARControl.getCurrentPose().getTranslation(translation, 0);
        Vector3 eduWorldPosition = rootNode.getWorldPosition();
        // Only the horizontal x and z offsets from the camera count, so height differences never
        // hide the chart.
        double distance = Math.sqrt((eduWorldPosition.x - translation[0]) * (eduWorldPosition.x - translation[0])
                + (eduWorldPosition.z - translation[2]) * (eduWorldPosition.z - translation[2]));
        // Example: near 1 and far 0 with the chart 5 away gives 1 < 5 and far == 0, so the chart
        // is visible; with near 1 and far 4 it is hidden.
        boolean isVisible = (near == 0 && far == 0) || (near < distance && (far == 0 || distance < far));
        // Scales are touched only when visibility flips, so a scale set while visible is not
        // reapplied every frame.
        if (this.inBounds != isVisible) {
            this.inBounds = isVisible;
            updateBounds();
        }
    }

    /**
     * 更新节点可见性
     */
    void updateBounds() {
        // Restores the element's own scale when the chart comes back into range.
        if (this.inBounds) {
            updateScale(mARElement);
        } else {
            // Hides by shrinking the whole subtree to zero rather than detaching it, so nodes,
            // listeners and selection survive.
            rootNode.setWorldScale(Vector3.zero());
        }
    }

    /**
     * The anchor and nodes must exist before drawChart, because it parents the background node and
     * sets transforms on rootNode.
     */
    @Override
    public void draw() {
        // 创建锚点及节点
        initNode();
        drawChart();
    }

    /**
     * Red is only the initial select color; updateItems replaces it with the element's select
     * color once the cubes are built.
     */
    public void drawChart() {
        // 选中立方体材质颜色
        Color color = new Color(1.0f, 0, 0, 1);
        // 立方体颜色默认使用红色
        mSelectColor = android.graphics.Color.argb(255, 255, 0, 0);

        mChartLayout = new LinearLayout(mContext);
        mBarChartView = new BarChartView(mContext);
        mChartLayout.addView(mBarChartView);
        backgroundNode = new Node();
        backgroundNode.setParent(animationNode);
        // The view renderable and the material are built asynchronously and in sequence, so the
        // cubes appear only after both callbacks have run.
        ViewRenderable.builder()
                .setView(mContext, mChartLayout)
                .setSizer(new DpToMetersViewSizer(500))
                .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                .setVerticalAlignment(ViewRenderable.VerticalAlignment.BOTTOM)
                .build()
                .thenAccept(viewRenderable -> {
                    backgroundNode.setRenderable(viewRenderable);
                    // Taps on the chart face go to the same handler as cube taps, which tells the
                    // two apart by the node that was hit.
                    backgroundNode.setOnTapListener((hitTestResult, motionEvent) -> onTouch(hitTestResult));
                    // 选中立方体
                    MaterialFactory
                            .makeOpaqueWithColor(mContext, color)
                            .thenAccept(material -> {
                                        mSelectMaterial = material;
                                        material.setFloat("roughness", 0.7f);
                                        // A unit cube whose base sits at y=0 and whose depth runs
                                        // from z=0 to z=1, so scaling its y grows a bar upward
                                        // from the baseline and scaling z pushes depth away from
                                        // the view.
                                        mSelectCubeShape = ShapeFactory.makeCube(
                                                new Vector3(1f, 1f, 1f),
                                                new Vector3(0, 0.5f, 0.5f),
                                                material);
                                        // Cubes need both the material and the view renderable, so
                                        // they are built only at the end of the nested callbacks.
                                        updateItems();
                                    }
                            );
                });
        // These run straight away, before the asynchronous callbacks, and only touch the nodes and
        // the BarChartView created above.
        updatePosition(mARElement);
        updateRotation(mARElement);
        updateScale(mARElement);
        // Needs mBarChartView, so it must come after the view is created.
        updateStyle();
        // inBounds still starts false, so the chart is first hidden and appears when the first
        // frame's checkInBounds finds it in range.
        updateBounds();
    }

    /**
     * Returns the transform-carrying node for editing tools.
     */
    public Node getEditNode() {
        return rootNode;
    }

    /**
     * Reports taps through mTouchListener with a mode of 0 for whole-chart selection or 1 for item
     * picking, plus the tapped bar index or -1.
     */
    private synchronized void onTouch(HitTestResult hitTestResult) {
        if (mTouchListener == null) {
            return;
        }
        // Whole-chart selection needs SELECT mode and a layer that is present, visible and
        // selectable; any other case falls through to item picking.
        if (mARControl.getAction() == ARAction.SELECT
                && mARElement.getLayer() != null
                && mARElement.getLayer().isVisible()
                && mARElement.getLayer().isSelectable()) {
            // 清空所有图层的选中状态
            ARLayers arLayers = mARControl.getARMap().getLayers();
            // Selection is made exclusive across all element layers before this chart is marked as
            // selected.
            for (int i = 0; i < arLayers.getCount(); i++) {
                if (arLayers.get(i) instanceof ARElementLayer) {
                    ((ARElementLayer) arLayers.get(i)).getSelection().clear();
                }
            }
            mTouchListener.onTouch(mARElement, 0, -1);
            // 修改选中状态
            mARElement.getLayer().onARElementSelect(mARElement);
        } else {
            // A cube tap reports its index, a tap on the chart face reports -1 to clear the item
            // selection, and a tap on any other node reports nothing.
            Node localNode = hitTestResult.getNode();
            // 点击更改选中项
            if (localNode != backgroundNode) {
                for (int i = 0; i < mCubeNodes.size(); i++) {
                    if (localNode == mCubeNodes.get(i)) {
                        // 点中柱状图
                        mTouchListener.onTouch(mARElement, 1, i);
                        return;
                    }
                }
                // A node that is neither the background nor a known cube is ignored.
                return;
            }
            // 点击空白处不选中柱状图
            mTouchListener.onTouch(mARElement, 1, -1);
        }
    }

    /**
     * 设置选中项
     *
     * @param selectIndex 选中项索引
     */
    public void setSelectIndex(int selectIndex) {
        // 选中项未变化时直接返回
        if (mSelectIndex == selectIndex) {
            // Returning early avoids rebuilding materials and labels when nothing changed.
            return;
        }
        // 修改前一个选中项
        if (mSelectIndex >= 0 && mSelectIndex < mARElement.barItems().size()) {
            // The previously selected cube gets a fresh copy of the material in its own item
            // color, because the shared select material cannot be recolored for a single cube.
            String strColor = mARElement.barItems().get(mSelectIndex).getItemColor();
            int color = android.graphics.Color.parseColor(strColor);
            // 构造材质
            Material customMaterial = mSelectMaterial.makeCopy();
            customMaterial.setFloat3("color", new Color(color));
            ModelRenderable customShape = mSelectCubeShape.makeCopy();
            customShape.setMaterial(customMaterial);
            mCubeNodes.get(mSelectIndex).setRenderable(customShape);
            mSelectIndex = -1;
        }

        // An index that is negative or past the last item clears the label and leaves no item
        // selected.
        if (selectIndex >= 0 && selectIndex < mARElement.barItems().size()) {
            mSelectIndex = selectIndex;
        }else{
            // Clears the label text so the view shows no selection label.
            mBarChartView.setColumnLabels(null);
            mBarChartView.postInvalidate();
            return;
        }
        // 修改选中的Item为当前选中色
        mCubeNodes.get(selectIndex).setRenderable(mSelectCubeShape);

        // 重新设置标签绘制位置
        int gap = (int) (BarChartView.convertMeterToPx(1f) * 0.02);
        // Uses the same column layout as the cubes in updateItems, in pixels: the drawing width
        // after the axis split into 2n+2 columns.
        float axisLeft = this.mBarChartView.getVerticalAxisLeft();
        float width = mBarChartView.getWidthPx() - axisLeft;
        // Example: 3 items over 800 px gives 800/8 = 100 px per column.
        float columnWidth = width / (1 + mARElement.barItems().size() * 2 + 1);
        // 图表绘制区域高度
        float realHeight = mBarChartView.getHeightPx() - mBarChartView.getMaxHorizontalAxisBelowTop();
        float max = mARElement.getChartMaxValue();
        float min = mARElement.getChartMinValue();
        float value = mARElement.barItems().get(mSelectIndex).getItemValue() - min;

        // The bar center sits 2.5 columns from the axis plus 2 columns per index; with 100 px
        // columns, index 1 lands at axisLeft + 50 + 200 + 200 = axisLeft + 450.
        float labelXPos = axisLeft +
                0.5f * columnWidth +
                mSelectIndex * 2 * columnWidth +
                columnWidth * 2.0f;
        // The label height tracks the bar's share of the value range plus a small gap; a value of
        // 50 on a 0 to 200 axis in 400 px gives 100 px plus 0.2 of the gap.
        float labelYPos = realHeight * (value / (max - min)) + gap * 0.2f;
        String strText = mARElement.barItems().get(mSelectIndex).getItemTitle();
        String strChartUnit = mARElement.getUnit();

        // A whole value prints without decimals: 12 becomes "12.00" and then "12", while 12.5
        // stays "12.50"; the unit is appended afterward.
        String strNum = String.format("%.2f", mARElement.barItems().get(mSelectIndex).getItemValue());
        // Taking the last three characters assumes the formatted number has at least three, which
        // "%.2f" output always has.
        String extension = strNum.substring(strNum.length() - 3);
        if (extension.equalsIgnoreCase(".00")) {
            strNum = strNum.substring(0, strNum.length() - 3);
        }
        strNum += strChartUnit;
        List<BarChartView.ColumnLabel> columnLabels = new ArrayList<>();
        // The label uses the title color at full opacity, ignoring the title opacity used for the
        // chart title.
        int normalColor = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(mARElement.getTitleColor(), 1));
        columnLabels.add(new BarChartView.ColumnLabel(labelXPos, labelYPos, strText, strNum, normalColor, gap));
        mBarChartView.setColumnLabels(columnLabels);
        mBarChartView.postInvalidate();
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    /**
     * 设置属性方法
     *
     * @param chartStyle 样式参数
     */
    public void setStyle(ReadableMap chartStyle) {
        // Only the keys present in the map change the element; any other setting is left as it was
        // before the style is re-applied to the view.
        String key = "chartTitle";
        if (chartStyle.hasKey(key)) {
            mARElement.setChartTitle(chartStyle.getString(key));
        }
        key = "titleColor";
        if (chartStyle.hasKey(key)) {
            mARElement.setTitleColor(chartStyle.getString(key));
        }
        key = "titleOpacity";
        if (chartStyle.hasKey(key)) {
            mARElement.setTitleOpacity(chartStyle.getDouble(key));
        }
        key = "fillColor";
        if (chartStyle.hasKey(key)) {
            mARElement.setBackgroundColor(chartStyle.getString(key));
        }
        key = "opacity";
        if (chartStyle.hasKey(key)) {
            mARElement.setOpacity(chartStyle.getDouble(key));
        }
        key = "chartTitleSize";
        if (chartStyle.hasKey(key)) {
            mARElement.setChartTitleSize((float) chartStyle.getDouble(key));
        }
        updateStyle();
    }

    /**
     * 更新标签属性
     */
    private void updateStyle() {
        // Background and axis colors are forced to full opacity; overall see-through comes from
        // the view alpha set from the element's opacity.
        String strTextBackColor = ColorUtils.getOpaqueColorString(mARElement.getBackgroundColor(), 1);
        int color = android.graphics.Color.parseColor(strTextBackColor);
        mBarChartView.setBackgroundColor(color);
        mBarChartView.setChartTitle(mARElement.getChartTitle());
        String strTitleColor = ColorUtils.getOpaqueColorString(mARElement.getTitleColor(), mARElement.getTitleOpacity());
        mBarChartView.setTitleColor(android.graphics.Color.parseColor(strTitleColor));
        String strAxisColor = ColorUtils.getOpaqueColorString(mARElement.getAxisColor(), 1);
        mBarChartView.setAxisColor(android.graphics.Color.parseColor(strAxisColor));
        mBarChartView.setChartTitleTextSize(mARElement.getChartTitleSize());
        // postInvalidate allows the redraw request to come from outside the UI thread.
        mBarChartView.setAlpha((float) mARElement.getOpacity());
        mBarChartView.postInvalidate();
    }

    /**
     * 更新标签属性及子节点数据
     */
    synchronized private void updateItems() {
        // Rebuilds every bar cube from the element's items; uses mSelectMaterial, mSelectCubeShape
        // and the background renderable, so it returns until drawChart's callbacks have finished.
        if (mSelectCubeShape == null || backgroundNode.getRenderable() == null) {
            return;
        }
        float max = mARElement.getChartMaxValue();
        float min = mARElement.getChartMinValue();
        float bias = max - min;
        List<ARChartItem> items = mARElement.barItems();
        // With no items or a range that is zero or negative, nothing is rebuilt and any existing
        // cubes and labels stay as they are.
        if (items.size() == 0 || bias <= 0) {
            return;
        }

        // 移除已存在的节点及渲染内容
        for (int i = 0; i < mCubeNodes.size(); i++) {
            // Old cubes are detached from their parent before new ones are made, so a rebuild
            // never leaves stale bars in the scene.
            Node node = mCubeNodes.get(i);
            node.getParent().removeChild(node);
        }
        mCubeNodes.clear();
        String strTextSelectColor = ColorUtils.getOpaqueColorString(mARElement.getSelectColor(), 1);
        int selectColor = android.graphics.Color.parseColor(strTextSelectColor);
        // 重置选中状态（包括颜色）
        if (mSelectColor != selectColor) {
            // The select color is written into the shared material, which only the unselected
            // template cube uses; the per-item copies made below get their own color.
            mSelectColor = selectColor;
            mSelectMaterial.setFloat3("color", new Color(selectColor));
        }
        // A rebuild always drops the selection and its label, since the cube list is replaced.
        mSelectIndex = -1;
        mBarChartView.setColumnLabels(null);
        // 设置标签属性
        mBarChartView.setAxisMax(mARElement.getChartMaxValue());
        mBarChartView.setAxisMin(mARElement.getChartMinValue());
        // Passes one fifth of the value range, so a 0 to 200 chart gets 40.
        float axisCount = bias * 0.2f;
        mBarChartView.setAxisScale(axisCount);
        // 重设置View高度
        float height = mBarChartView.computeSizeWithItemCount(items.size());
        // Resizes the chart face using the view height computed for this item count.
        ViewRenderable backRenderable = (ViewRenderable) backgroundNode.getRenderable();
        backRenderable.setSizer(new DpToMetersViewSizer((int) (height * 500)));
        // 设置渲染数据
        float left = BarChartView.convertPxToMeter(mBarChartView.getVerticalAxisLeft());
        float width = BarChartView.convertPxToMeter(mBarChartView.getWidthPx());
        // Splits the width after the axis into 2n+2 columns in meters: one and a half margin
        // columns on the left, then a bar and a gap per item, the same layout setSelectIndex uses
        // for labels.
        cubeWidth = (BarChartView.convertPxToMeter(mBarChartView.getWidthPx()) - left) / (1 + items.size() * 2 + 1);
        cubeHeight = BarChartView.convertPxToMeter(mBarChartView.getHeightPx() - mBarChartView.getMaxHorizontalAxisBelowTop());
        for (int i = 0; i < items.size(); i++) {
            Node cubeNode = new Node();
            // Subtracting half the view width converts from the view's left edge to the node's
            // origin, since the view is centered horizontally on backgroundNode.
            float itemLeft = cubeWidth * 0.5f + left + i * 2 * cubeWidth + cubeWidth * 2.0f
                    - 0.5f * width;
            // The small z offset places cubes just in front of the chart face so they are not
            // drawn inside its plane.
            cubeNode.setLocalPosition(new Vector3(itemLeft, 0f, 0.001f));
            // 构造Item立方体
            String strColor = items.get(i).getItemColor();
            String strItemColor = ColorUtils.getOpaqueColorString(strColor, 1);
            int color = android.graphics.Color.parseColor(strItemColor);
            // 构造材质
            Material customMaterial = mSelectMaterial.makeCopy();
            customMaterial.setFloat3("color", new Color(color));
            ModelRenderable customShape = mSelectCubeShape.makeCopy();
            customShape.setMaterial(customMaterial);
            cubeNode.setRenderable(customShape);
            // 按数值设置立方体高度
            float itemHeight = (items.get(i).getItemValue() - min) / bias * cubeHeight;
            // Bars take 80% of a column's width and 40% of it as depth, leaving gaps between
            // neighbors.
            cubeNode.setLocalScale(new Vector3(cubeWidth * 0.8f, itemHeight, cubeWidth * 0.4f));
            cubeNode.setParent(animationNode);
            mCubeNodes.add(cubeNode);
            // Every cube routes taps to the same handler, which finds the index by node identity
            // in mCubeNodes.
            cubeNode.setOnTapListener((hitTestResult, motionEvent) -> {
                onTouch(hitTestResult);
            });
        }

    }

    /**
     * 刷新ARPOI参数
     *
     * @param element 新的元素
     */
    @Override
    public void update(ARElement element) {
        // Anything other than an ARBarChart is ignored and the current element is kept.
        if (element == null || !(element instanceof ARBarChart)) {
            return;
        }
        mARElement = (ARBarChart) element;
        // Needs draw to have run first, because mAnchorNode is only created there; the anchor may
        // be replaced if the element moved far from it.
        mAnchorNode.setAnchor(getAnchor());
        updateItems();
        updatePosition(mARElement);
        updateRotation(mARElement);
        updateScale(mARElement);
        updateStyle();
        updateBounds();
    }

    /**
     * 设置锚点位置的方法
     *
     * @param arMapLng   X坐标
     * @param arMapLat   Y坐标
     * @param arMapAlign Z坐标
     */
    public void move(double arMapLng, double arMapLat, double arMapAlign) {
        // Only the root node moves; the anchor is re-chosen on the next update call.
        mARElement.setX(arMapLng);
        mARElement.setY(arMapLat);
        mARElement.setZ(arMapAlign);
        updatePosition(mARElement);
    }

    /**
     * 设置锚点立方体的旋转角度
     */
    public void rotate(double rotateX, double rotateY, double rotateZ) {
        mARElement.setRotateX(rotateX);
        mARElement.setRotateY(rotateY);
        mARElement.setRotateZ(rotateZ);
        updateRotation(mARElement);
    }

    /**
     * 设置立方体的缩放比例，默认1为原始缩放比例
     */
    public void scale(double scaleX, double scaleY, double scaleZ) {
        // Any zero or negative factor rejects the whole call, leaving all three axes unchanged.
        if (scaleX <= 0 || scaleY <= 0 || scaleZ <= 0) {
            return;
        }
        mARElement.setScaleX(scaleX);
        mARElement.setScaleY(scaleY);
        mARElement.setScaleZ(scaleZ);
        updateBounds();
    }

    @Override
    public void remove() {
        // When an anchor exists, the anchor is detached and the anchor node leaves the scene; the
        // root node is removed directly only when there is no anchor.
        if (mAnchor != null) {
            mAnchor.detach();
            mAnchor = null;
            if (mAnchorNode != null) {
                animationNode.removeLifecycleListener(this);
                mAnchorNode.setParent(null);
            }
        } else if (rootNode != null && rootNode.getParent() != null) {
            rootNode.getParent().removeChild(rootNode);
            rootNode = null;
        }
    }

    /**
     * Runs each frame for the animation node, so the visibility check follows the camera.
     */
    @Override
    public void onUpdated(Node node, FrameTime frameTime) {
        checkInBounds();
    }

    /**
     * Fires when the animation node becomes active, letting the add listener know the chart is in
     * the scene.
     */
    @Override
    public void onActivated(Node node) {
        if (mAddListener != null) {
            mAddListener.onAdd(mARElement);
        }
    }

    @Override
    public void onDeactivated(Node node) {

    }

    /**
     * Touches on views are not handled here; chart taps arrive through the node tap listeners
     * instead.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        return false;
    }
}

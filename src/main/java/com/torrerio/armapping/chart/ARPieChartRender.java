/*
 * Builds a 3D pie chart for an ARPieChart element in the AR scene and keeps it in step with the
 * element's data and transform. draw() must run first. initNode anchors a root node at the
 * element's position, with a child animation node under it. drawChart then builds a shared base
 * material, one sector mesh node per positive item, a floating label panel and a title panel, all
 * asynchronously and all under the animation node. Taps on sectors go through onTouch to the touch
 * listener or to the layer's selection, and setSelectIndex pushes one sector outward and fills the
 * label. Each frame, onUpdated hides the chart by zero scale when the camera is out of the layer's
 * visible range, and turns the label toward the camera, flipping it to whichever side keeps it
 * clear of the pie.
 */
package com.torrerio.armapping.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.HitTestResult;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.Color;
import com.google.are.sceneform.rendering.Material;
import com.google.are.sceneform.rendering.MaterialFactory;
import com.google.are.sceneform.rendering.ModelRenderable;
import com.google.are.sceneform.rendering.RenderableDefinition;
import com.google.are.sceneform.rendering.Vertex;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.armapping.ARAction;
import com.torrerio.armapping.ARControl;
import com.torrerio.armapping.ARElementAddListener;
import com.torrerio.armapping.ARElementLayer;
import com.torrerio.armapping.ARElementRender;
import com.torrerio.armapping.ARLayer;
import com.torrerio.armapping.ARLayers;
import com.torrerio.armapping.ColorUtils;
import com.torrerio.data.ARChartItem;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementPOI;
import com.torrerio.data.ARPieChart;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARPose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public class ARPieChartRender extends ARElementRender {
    /**
     * Current element; replaced by setARElement and update, and read for position, rotation,
     * scale, items, colors and title style.
     */
    private ARPieChart mARElement;
    //选择部分的材质
    Material mSelectMaterial;
    /**
     * Last applied selection color as an ARGB int. It starts as red in drawChart and is compared
     * in updateItems, so the base material is recolored only when the element's select color
     * differs. It is also the label text color.
     */
    int mSelectColor;
    /**
     * Radius of the pie in animationNode's local units. It also sets the title height, the label
     * distance and the pop-out distance of a selected sector.
     */
    static float Pie_Radius = 0.5f;
    /**
     * Thickness of every sector. Sectors are built around y = 0.05, so they span y from 0 to 0.1.
     */
    static float Pie_Height = 0.1f;

    //用于装载各部分子node的列表
    List<Node> mSectorNodes = new ArrayList<>();
    //当前选中部分index
    private int mSelectIndex = -1;
    //文字展示部分node
    private Node mTextNode = null;
    //用于设置图例和文字面板
    private RelativeLayout textLayout;
    /**
     * Leader-line layout that holds textView inside textLayout; its layout direction records which
     * side of the anchor point the label is drawn on.
     */
    private PieInfoLine infoView;
    private TextView textView;
    //选中部分的标注字符串
    private SpannableString mTextString;
    //图形原点部分标题的Node
    private Node mTitleNode = null;
    //标题面板
    private RelativeLayout titleLayout;
    private TextView titleView;
    //根节点和动画普通点用于旋转饼状体
    Node rootNode;
    /**
     * Child of rootNode that carries the sectors, the label and the title, and delivers this
     * renderer's per-frame and activation callbacks.
     */
    Node animationNode;
    /**
     * Notified from onActivated once the animation node becomes active in the scene.
     */
    protected ARElementAddListener mAddListener;
    /**
     * Whether the camera is within the layer's visible range. It starts false, so the chart stays
     * at zero scale until the first frame update finds it in range.
     */
    boolean inBounds = false;


    public ARPieChartRender(Context context, ARControl view, ARPieChart element) {
        super(context, view, element);
    }

    public void setAddListener(ARElementAddListener listener) {
        mAddListener = listener;
    }


    /**
     * Returns true when no anchor exists, or when the squared distance from the anchor's
     * translation to the element's coordinates is at least 10. An offset of (3,1,0) gives 9+1 = 10
     * and forces a new anchor, while (3,0,0) gives 9 and keeps the old one.
     */
    boolean isAnchorRefresh() {
        //判断Anchor的位置是否发生变化，距离平方不小于10时需要刷新
        if (mAnchor != null) {
            float[] pose = mAnchor.getPose().getTranslation();
            double distance = (mARElement.getX() - pose[0]) * (mARElement.getX() - pose[0])
                    + (mARElement.getY() - pose[1]) * (mARElement.getY() - pose[1])
                    + (mARElement.getZ() - pose[2]) * (mARElement.getZ() - pose[2]);
            if (distance < 10) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ARAnchor getAnchor() {
        ARPose pose;
        // The old anchor is detached and a new one created at the element's coordinates only when
        // a refresh is needed. Any exception from the session is swallowed, and whatever mAnchor
        // then holds is returned.
        if (isAnchorRefresh()) {
            try {
                pose = ARPose.makeTranslation((float) mARElement.getX(), (float) mARElement.getY(), (float) mARElement.getZ());
                ARAnchor newAnchor = mARControl.getArSceneView().getSession().createAnchor(pose);
                if (mAnchor != null) {
                    mAnchor.detach();
                }
                mAnchor = newAnchor;
            } catch (Exception e) {
            }
        }
        return mAnchor;
    }

    @Override
    public ARElement getARElement() {
        return mARElement;
    }

    /**
     * Same element as getARElement, typed as ARElementPOI for editing callers.
     */
    public ARElementPOI getEditElement() {
        return mARElement;
    }

    @Override
    public void setARElement(ARElement mARElement) {
        // Elements of any other type are ignored, and the current element stays in place.
        if (mARElement instanceof ARPieChart) {
            this.mARElement = (ARPieChart) mARElement;
        }
    }


    @Override
    public Node getAnimationNode() {
        return animationNode;
    }

    /**
     * Builds the chain anchor node → rootNode → animationNode. rootNode carries the element's
     * world transform and the visibility scale. animationNode holds all drawn children and
     * registers this renderer for lifecycle events, so it must exist before drawChart attaches
     * anything.
     */
    private void initNode() {
        //创建ARCore的AnchorNode
        mAnchorNode = new AnchorNode(getAnchor());
        //将AnchorNode挂载在ArSceneView的Scene上
        mAnchorNode.setParent(mARControl.getArSceneView().getScene());

        //饼图旋转根节点
        rootNode = new Node();
        rootNode.setParent(mAnchorNode);

        //普通点用于旋转饼图
        animationNode = new Node();
        animationNode.addLifecycleListener(this);
        animationNode.setParent(rootNode);
    }


    private void updatePosition(ARPieChart element) {
        //更新世界坐标
        rootNode.setWorldPosition(new Vector3((float) element.getX(), (float) element.getY(), (float) element.getZ()));
    }

    /**
     * World rotation is built from the element's three rotate values, used as Euler angles.
     */
    private void updateRotation(ARPieChart element) {
        //更新世界旋转
        rootNode.setWorldRotation(Quaternion.eulerAngles(new Vector3((float) element.getRotateX(), (float) element.getRotateY(), (float) element.getRotateZ())));

    }

    /**
     * Applies the element's own scale. While the chart is out of range, updateBounds replaces this
     * with zero.
     */
    private void updateScale(ARPieChart element) {
        //更新世界缩放比例
        rootNode.setWorldScale(new Vector3((float) element.getScaleX(), (float) element.getScaleY(), (float) element.getScaleZ()));

    }

    /**
     * Compares the horizontal (x and z only) distance between the camera and the chart root with
     * the layer's range. When both bounds are 0 the chart is always visible. minBounds is an
     * exclusive lower limit, and a maxBounds of 0 means no upper limit. With min 1 and max 10, a
     * distance of 5 is in range and 12 is not. updateBounds runs only when the result changes, so
     * per-frame calls do not keep resetting the scale.
     */
    void checkInBounds() {
        double maxBounds = mARElement.getLayer().getMaxVisibleBounds();
        double minBounds = mARElement.getLayer().getMinVisibleBounds();
        float[] pose = new float[3];
        mARControl.getCurrentPose().getTranslation(pose, 0);
        Vector3 point = rootNode.getWorldPosition();
        double distance = Math.sqrt((point.x - pose[0]) * (point.x - pose[0]) + (point.z - pose[2]) * (point.z - pose[2]));
        boolean newInBounds = (maxBounds == 0 && minBounds == 0) ||
                ((minBounds < distance) && (maxBounds == 0 || distance < maxBounds));
        if (inBounds != newInBounds) {
            inBounds = newInBounds;
            updateBounds();
        }

    }

    /**
     * Shows the chart by restoring the element's scale and hides it with a zero world scale; the
     * nodes stay in the scene either way.
     */
    void updateBounds() {
        if (inBounds) {
            updateScale(mARElement);
        } else {
            rootNode.setWorldScale(Vector3.zero());
        }
    }

    /**
     * 生成一段扇形模型
     *
     * @param outerRadius  外的半径
     * @param height       扇形高
     * @param centerPos    扇形中心点位置
     * @param material     生成模型使用的材质
     * @param startRadians 起始点角度
     * @param arc          扇形弧度
     * @return 生成的模型
     */
    ModelRenderable generateSector(float outerRadius, float height, Vector3 centerPos, Material material, float startRadians, float arc) {
        // Sixteen segments per sector, and the index arithmetic below hard-codes this. The side
        // triangles use i+17 and i+18 because the 17 bottom rim vertices take indices 0..16 and
        // the 17 top side vertices follow at 17..33. numberOfPoints, those offsets and the 0.0625
        // (1/16) UV step must change together.
        int numberOfPoints = 16;
        List<Vertex> vertexList = new ArrayList<>((numberOfPoints + 1) * 4);
        List<Vertex> bottomVertexList = new ArrayList<>(numberOfPoints + 1);
        List<Vertex> topVertexList = new ArrayList<>(numberOfPoints + 1);
        List<Vertex> sideVertexList = new ArrayList<>(numberOfPoints + 1);
        List<Vertex> sideEdgeList = new ArrayList<>(numberOfPoints + 1);
        // The angle walks from startRadians in arc/16 steps. The loop takes 17 samples inclusive,
        // so the last sample lands on startRadians+arc, up to float rounding.
        float lastRadians = startRadians + 0.f;
        float deltaRadians = arc / numberOfPoints;
        for (int i = 0; i <= numberOfPoints; ++i, lastRadians += deltaRadians) {
            float cos = (float) Math.cos(lastRadians);
            float sin = (float) Math.sin(lastRadians);
            //底部顶点
            Vector3 point = new Vector3(cos * outerRadius, -height / 2, sin * outerRadius);
            // The curved wall uses the horizontal radial direction as its normal, so it shades as
            // a smooth cylinder.
            Vector3 normalPoint0 = (new Vector3(point.x, 0, point.z)).normalized();
            Vector3 pointVec03 = Vector3.add(point, centerPos);
            Vertex.UvCoordinate uvCoordinate0 = new Vertex.UvCoordinate(0.0625f * i, 0);
            Vertex bottomFront = Vertex.builder().setPosition(pointVec03).setNormal(normalPoint0).setUvCoordinate(uvCoordinate0).build();
            vertexList.add(bottomFront);
            //底部盖子顶点
            Vertex.UvCoordinate uvCoordinate1 = new Vertex.UvCoordinate((cos + 1) / 2, (sin + 1) / 2);
            Vertex bottomTop = Vertex.builder().setPosition(pointVec03).setNormal(Vector3.down()).setUvCoordinate(uvCoordinate1).build();
            bottomVertexList.add(bottomTop);

            //侧面顶点
            //上部顶点
            Vector3 topPoint = new Vector3(cos * outerRadius, height / 2, sin * outerRadius);
            Vector3 normalPoint = (new Vector3(topPoint.x, 0, topPoint.z)).normalized();
            Vector3 topPos = Vector3.add(topPoint, centerPos);
            Vertex.UvCoordinate uvCoordinate2 = new Vertex.UvCoordinate(0.0625f * i, 1);
            Vertex top0 = Vertex.builder().setPosition(topPos).setNormal(normalPoint).setUvCoordinate(uvCoordinate2).build();
            sideVertexList.add(top0);
            //上部盖子顶点
            Vector3 normalPoint1 = Vector3.up();
            Vertex.UvCoordinate uv1Coordinate = new Vertex.UvCoordinate((cos + 1) / 2, (sin + 1) / 2);
            Vertex top1 = Vertex.builder().setPosition(topPos).setNormal(normalPoint1).setUvCoordinate(uv1Coordinate).build();
            topVertexList.add(top1);

            //起始边侧表面
            if (i == 0) {
                //前起始点
                Vertex.UvCoordinate uv2Coordinate0 = new Vertex.UvCoordinate(0, 0);
                Quaternion qua0 = new Quaternion(Vector3.up(), (float) Math.toDegrees(lastRadians));
                Vector3 nor0 = Quaternion.rotateVector(qua0, Vector3.forward());
                Vector3 nor0N = nor0.normalized();
                Vertex sideVe0 = Vertex.builder().setPosition(pointVec03).setNormal(nor0N).setUvCoordinate(uv2Coordinate0).build();
                sideEdgeList.add(sideVe0);

                //顶部起始点
                Vertex.UvCoordinate uv2Coordinate1 = new Vertex.UvCoordinate(0, 1);
                Quaternion qua1 = new Quaternion(Vector3.up(), (float) Math.toDegrees(lastRadians));
                Vector3 nor1 = Quaternion.rotateVector(qua1, new Vector3(0.0f, height, -1.0f));
                Vector3 nor1N = nor1.normalized();
                Vertex sideVe1 = Vertex.builder().setPosition(topPos).setNormal(nor1N).setUvCoordinate(uv2Coordinate1).build();
                sideEdgeList.add(sideVe1);


                //后起始点
                Vertex.UvCoordinate uv2Coordinate2 = new Vertex.UvCoordinate(1, 1);
                Quaternion qua2 = new Quaternion(Vector3.up(), (float) Math.toDegrees(lastRadians));
                Vector3 nor2 = Quaternion.rotateVector(qua2, new Vector3(0.0f, height, -1.0f));
                Vector3 nor2N = nor2.normalized();
                Vertex sideVe2 = Vertex.builder().setPosition(Vector3.add(centerPos, new Vector3(0, height / 2, 0))).setNormal(nor2N).setUvCoordinate(uv2Coordinate2).build();
                sideEdgeList.add(sideVe2);


                //后底起始点
                Vertex.UvCoordinate uv2Coordinate3 = new Vertex.UvCoordinate(1, 0);
                Quaternion qua3 = new Quaternion(Vector3.up(), (float) Math.toDegrees(lastRadians));
                Vector3 nor3 = Quaternion.rotateVector(qua3, Vector3.forward());
                Vector3 nor3N = nor3.normalized();
                Vertex sideVe3 = Vertex.builder().setPosition(Vector3.add(centerPos, new Vector3(0, -height / 2, 0))).setNormal(nor3N).setUvCoordinate(uv2Coordinate3).build();
                sideEdgeList.add(sideVe3);
            }
            //终止边侧表面
            else if (i == numberOfPoints) {
                //前终止点
                Vertex.UvCoordinate uv2Coordinate0 = new Vertex.UvCoordinate(1, 0);
                Quaternion qua0 = new Quaternion(Vector3.up(), (float) Math.toDegrees(lastRadians));
                Vector3 nor0 = Quaternion.rotateVector(qua0, Vector3.forward());
                Vector3 nor0N = nor0.normalized();
                Vertex sideVe0 = Vertex.builder().setPosition(pointVec03).setNormal(nor0N).setUvCoordinate(uv2Coordinate0).build();
                sideEdgeList.add(sideVe0);

                //顶部终止点
                Vertex.UvCoordinate uv2Coordinate1 = new Vertex.UvCoordinate(1, 1);
                Quaternion qua1 = new Quaternion(Vector3.up(), (float) Math.toDegrees(lastRadians));
                Vector3 nor1 = Quaternion.rotateVector(qua1, new Vector3(0.0f, height, -1.0f));
                Vector3 nor1N = nor1.normalized();
                Vertex sideVe1 = Vertex.builder().setPosition(topPos).setNormal(nor1N).setUvCoordinate(uv2Coordinate1).build();
                sideEdgeList.add(sideVe1);


                //后终止点
                Vertex.UvCoordinate uv2Coordinate2 = new Vertex.UvCoordinate(0, 1);
                Quaternion qua2 = new Quaternion(Vector3.up(), (float) Math.toDegrees(lastRadians));
                Vector3 nor2 = Quaternion.rotateVector(qua2, new Vector3(0.0f, height, -1.0f));
                Vector3 nor2N = nor2.normalized();
                Vertex sideVe2 = Vertex.builder().setPosition(Vector3.add(centerPos, new Vector3(0, height / 2, 0))).setNormal(nor2N).setUvCoordinate(uv2Coordinate2).build();
                sideEdgeList.add(sideVe2);


                //后底终止点
                Vertex.UvCoordinate uv2Coordinate3 = new Vertex.UvCoordinate(0, 0);
                Quaternion qua3 = new Quaternion(Vector3.up(), (float) Math.toDegrees(lastRadians));
                Vector3 nor3 = Quaternion.rotateVector(qua3, Vector3.forward());
                Vector3 nor3N = nor3.normalized();
                Vertex sideVe3 = Vertex.builder().setPosition(Vector3.add(centerPos, new Vector3(0, -height / 2, 0))).setNormal(nor3N).setUvCoordinate(uv2Coordinate3).build();
                sideEdgeList.add(sideVe3);
            }
        }

        // Vertex layout from here on: 0..16 bottom side rim, 17..33 top side rim, then the bottom
        // center and bottom cap rim, then the top center and top cap rim. Positions repeat across
        // surfaces because each surface needs its own normal and UV.
        vertexList.addAll(sideVertexList);
        //顶点底中心
        int bottomStartIndex = vertexList.size();
        Vertex bottomVertex = Vertex.builder().setPosition(Vector3.add(centerPos, new Vector3(0, -height / 2, 0))).setNormal(Vector3.down()).setUvCoordinate(new Vertex.UvCoordinate(0.5f, 0.5f)).build();
        vertexList.add(bottomVertex);
        vertexList.addAll(bottomVertexList);
        //顶点顶中心
        int topEndIndex = vertexList.size();
        Vertex topVertex = Vertex.builder().setPosition(Vector3.add(centerPos, new Vector3(0, height / 2, 0))).setNormal(Vector3.up()).setUvCoordinate(new Vertex.UvCoordinate(0.5f, 0.5f)).build();
        vertexList.add(topVertex);
        vertexList.addAll(topVertexList);

        List<Integer> triangleIndices = new ArrayList<>();

        // Each segment adds two side triangles and one fan triangle on each cap. The top cap's rim
        // indices are wound opposite to the bottom cap's, so the two caps face opposite ways. For
        // i = 0 this gives side (0,18,1) and (0,17,18), bottom (34,35,36) and top (52,54,53).
        for (int i = 0; i < numberOfPoints; i++) {
            //侧边
            triangleIndices.add(i);
            triangleIndices.add(i + 18);
            triangleIndices.add(i + 1);

            triangleIndices.add(i);
            triangleIndices.add(i + 17);
            triangleIndices.add(i + 18);

            //底面
            triangleIndices.add(bottomStartIndex);
            triangleIndices.add(bottomStartIndex + i + 1);
            triangleIndices.add(bottomStartIndex + i + 2);
            //顶面
            triangleIndices.add(topEndIndex);
            triangleIndices.add(topEndIndex + i + 2);
            triangleIndices.add(topEndIndex + i + 1);
        }
        //起点侧面和终点侧面
        int startIndex = vertexList.size();
        vertexList.addAll(sideEdgeList);
        triangleIndices.add(startIndex + 2);
        triangleIndices.add(startIndex + 1);
        triangleIndices.add(startIndex);

        triangleIndices.add(startIndex + 3);
        triangleIndices.add(startIndex + 2);
        triangleIndices.add(startIndex);

        triangleIndices.add(startIndex + 4);
        triangleIndices.add(startIndex + 1 + 4);
        triangleIndices.add(startIndex + 2 + 4);

        triangleIndices.add(startIndex + 4);
        triangleIndices.add(startIndex + 2 + 4);
        triangleIndices.add(startIndex + 3 + 4);

        RenderableDefinition.Submesh mesh = RenderableDefinition.Submesh.builder()
                .setTriangleIndices(triangleIndices)
                .setMaterial(material).build();

        //组装实体
        RenderableDefinition definition = RenderableDefinition.builder().setVertices(vertexList).setSubmeshes(Arrays.asList(mesh)).build();
        //生成模型
        CompletableFuture<ModelRenderable> cor = ModelRenderable.builder().setSource(definition).build();
        ModelRenderable myRenderable = null;
        try {
            myRenderable = cor.get();
        } catch (ExecutionException | InterruptedException ignore) {
        }
        return myRenderable;
    }


    @Override
    public void draw() {
        // The node chain must exist before drawChart parents the title and builds sectors under
        // animationNode.
        initNode();
        drawChart();
    }

    /**
     * The material, label and title renderables are all built asynchronously. Sectors appear only
     * when the material callback runs updateItems, and the title style is applied once its
     * renderable is ready. The transform and bounds are applied at once at the end. Because
     * inBounds is still false then, that final updateBounds leaves the chart at zero scale until a
     * frame update finds it in range.
     */
    public void drawChart() {
        //生成渲染实体并挂载Node
        Color color = new Color(1.0f, 0.0f, 0.0f, 1.0f);
        // Preset to match the red material, so updateItems recolors it only when the element's
        // select color differs.
        mSelectColor = android.graphics.Color.argb(0xFF, 0xFF, 0, 0);
        MaterialFactory.makeOpaqueWithColor(mContext, color).thenAccept(material -> {
            mSelectMaterial = material;
            //生成饼状体模型
            updateItems();
        });
        //信息面板
        textLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.setLayoutParams(params);
        infoView = new PieInfoLine(mContext);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.addView(infoView, params1);
        //信息文本
        textView = new TextView(mContext);
        textView.setMaxLines(2);
        textView.setPadding(8, 8, 8, 8);
        textView.setGravity(Gravity.CENTER);
        int bgColor = android.graphics.Color.parseColor("#FFFFFFFF");
        GradientDrawable textViewBg = new GradientDrawable();
        textViewBg.setColor(bgColor);
        textViewBg.setAlpha(200);
        textViewBg.setCornerRadius(5);
        textView.setBackground(textViewBg);
        infoView.addView(textView, params1);
        // Created without a parent; setTextVisable attaches it to animationNode to show the label
        // and detaches it to hide it.
        mTextNode = new Node();
        // LEFT/BOTTOM alignment puts the node's position at the layout's bottom-left corner, which
        // is where PieInfoLine starts its leader line, so the line points at the sector.
        ViewRenderable.builder().setView(mContext, textLayout).setHorizontalAlignment(ViewRenderable.HorizontalAlignment.LEFT).setVerticalAlignment(ViewRenderable.VerticalAlignment.BOTTOM).build()
                .thenAccept(tvr -> {
                    tvr.setShadowCaster(false);
                    //添加Node的Renderable
                    mTextNode.setRenderable(tvr);
                });

        //标题面板
        titleLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(params2);
        titleView = new TextView(mContext);
        titleView.setMaxLines(1);
        titleView.setTextSize(25);
        titleView.setPadding(18, 8, 18, 8);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.addView(titleView, params3);
        mTitleNode = new Node();
        // The title stays hidden at zero scale until updateTitle finds a non-empty title. It sits
        // Pie_Radius above the pie's origin.
        mTitleNode.setLocalScale(Vector3.zero());
        mTitleNode.setLocalPosition(new Vector3(0, Pie_Radius, 0));
        mTitleNode.setParent(animationNode);

        //标题面板样式
        GradientDrawable titleBg = new GradientDrawable();
        titleBg.setColor(android.graphics.Color.TRANSPARENT);
        titleBg.setCornerRadius(10);
        titleView.setBackground(titleBg);
        ViewRenderable.builder().setView(mContext, titleLayout).setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER).setVerticalAlignment(ViewRenderable.VerticalAlignment.BOTTOM).build()
                .thenAccept(tv -> {
                    tv.setShadowCaster(false);
                    mTitleNode.setRenderable(tv);
                    updateTitle();
                });


        updatePosition(mARElement);
        updateRotation(mARElement);
        updateScale(mARElement);
        updateBounds();
    }


    public Node getEditNode() {
        return rootNode;
    }

    /**
     * 处理点击事件，不同的
     * 操作状态下执行不同动作
     *
     * @param hitTestResult
     */
    private synchronized void onTouch(HitTestResult hitTestResult) {
        // Without a listener nothing happens, not even layer selection.
        if (mTouchListener == null) {
            return;
        }

        // Outside selection mode, or when the layer is missing, hidden or not selectable, the tap
        // is reported as type 1 with the sector's position in mSectorNodes. That list holds only
        // positive-valued items, so with values [2,0,6], tapping the third item's sector reports
        // 1, not 2.
        if (mARControl.getAction() != ARAction.SELECT || mARElement.getLayer() == null || !mARElement.getLayer().isVisible() || !mARElement.getLayer().isSelectable()) {
            Node targetNode = hitTestResult.getNode();
            for (int i = 0; i < mSectorNodes.size(); i++) {
                if (targetNode == mSectorNodes.get(i)) {
                    mTouchListener.onTouch(mARElement, 1, i);
                    break;
                }
            }
        } else {
            //如果为选中操作，清除所有图层的选择集，触发选中事件
            ARLayers layers = mARControl.getARMap().getLayers();
            for (int i = 0; i < layers.getCount(); i++) {
                ARLayer layer = layers.get(i);
                if (layer instanceof ARElementLayer) {
                    ((ARElementLayer) layer).getSelection().clear();
                }
            }

            mTouchListener.onTouch(mARElement, 0, -1);
            mARElement.getLayer().onARElementSelect(mARElement);
        }
    }

    /**
     * The index counts into pieItems(), including zero-valued items; passing the current index
     * does nothing.
     */
    public void setSelectIndex(int index) {
        if (mSelectIndex == index) {
            return;
        }
        // Any earlier pop-out is undone by returning every sector to its origin.
        if (mSelectIndex >= 0 && mSelectIndex < mARElement.pieItems().size()) {
            //清除历史的移动
            for (int i = 0; i < mSectorNodes.size(); i++) {
                mSectorNodes.get(i).setLocalPosition(new Vector3(0, 0, 0));
            }
            mSelectIndex = -1;
        }
        // An index out of range, -1 included, only hides the label.
        if (index >= 0 && index < mARElement.pieItems().size()) {
            List<ARChartItem> items = mARElement.pieItems();
            //计算各部分累计有效值和起始点累计值
            float itemTotalLastArc = 0.f;
            float totalArc = 0.f;
            //非0部分累计
            int sectorIndexSec = 0;
            int sectorIndexTotal = 0;
            // One pass finds three things: the sum of the positive values, the midpoint of the
            // chosen item along that sum, and how many positive items come before it, which is its
            // position in mSectorNodes. A chosen item with a non-positive value has no sector, so
            // the method returns with mSelectIndex at -1 and the label left as it was. For [2,0,6]
            // with index 2 the pass gives sectorIndexTotal 1, itemTotalLastArc 2+3 = 5 and
            // totalArc 8.
            for (int i = 0; i < items.size(); i++) {
                float valuePercent = items.get(i).getItemValue();
                if (i == index) {
                    sectorIndexTotal = sectorIndexSec;
                    if (valuePercent > 0) {
                        itemTotalLastArc = totalArc + valuePercent * 0.5f;
                    } else {
                        return;
                    }
                }
                if (valuePercent > 0) {
                    totalArc += valuePercent;
                    sectorIndexSec++;
                }
            }
            if (totalArc <= 0) {
                return;
            }
            //移动对应的点
            float centerArc = (float) (itemTotalLastArc / totalArc * 2.0f * Math.PI);
            mSelectIndex = index;
            mSectorNodes.get(sectorIndexTotal).setLocalPosition(new Vector3((float) Math.cos(centerArc) * Pie_Radius * 0.1f, 0, (float) Math.sin(centerArc) * Pie_Radius * 0.1f));
            String strName = items.get(mSelectIndex).getItemTitle();
            // The share is rounded through hundredths of a percent: round(6*10000/8) = 7500, shown
            // as "75.00%".
            int strValue = Math.round(items.get(mSelectIndex).getItemValue() * 10000 / totalArc);
            mTextString = new SpannableString(strName + "  " + String.format("%.2f", strValue * 0.01) + "%");
            new com.torrerio.data.Color(mSelectColor);

            mTextString.setSpan(new ForegroundColorSpan(mSelectColor), 0, mTextString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTextString.setSpan(new AbsoluteSizeSpan(25), 0, mTextString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(mTextString);
            // The label sits at 0.8 of the radius along the midpoint angle, one pie height up.
            mTextNode.setLocalPosition(new Vector3((float) Math.cos(centerArc) * Pie_Radius * 0.8f, Pie_Height, (float) Math.sin(centerArc) * Pie_Radius * 0.8f));
            setTextVisable(true);
        } else {
            setTextVisable(false);
        }

    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    /**
     * 设置选项Visible
     */
    private void setTextVisable(boolean visble) {
        ((Activity) mContext).runOnUiThread(() -> {
            // Runs on the UI thread because it touches Android views. The label is shown by
            // attaching it and hidden by detaching it, not by scaling.
            if (mTextNode == null) {
                return;
            }
            if (visble) {
                // Each fresh attach resets the label to the left-to-right layout, and onUpdated
                // flips it afterwards if the camera needs that. The padding leaves 160 px on the
                // left and 100 px below for the leader line, and the re-measure lets PieInfoLine
                // recompute its child size.
                if (mTextNode.getParent() == null) {
                    ((ViewRenderable) mTextNode.getRenderable()).setHorizontalAlignment(ViewRenderable.HorizontalAlignment.LEFT);
                    infoView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    infoView.setPadding(160, 0, 0, 100);
                    textLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    mTextNode.setParent(animationNode);
                }
            } else {
                if (mTextNode.getParent() != null) {
                    mTextNode.getParent().removeChild(mTextNode);
                }
            }
        });
    }

    /**
     * 样式设置
     *
     * @param style js端传来的饼状体样式设置
     */
    public void setStyle(ReadableMap style) {
        // Only the keys that are present change the element. fillColor becomes the title
        // background color. The title is then redrawn on the UI thread because that touches views.
        if (style.hasKey("chartTitle")) {
            mARElement.setChartTitle(style.getString("chartTitle"));
        }
        if (style.hasKey("titleColor")) {
            mARElement.setTitleColor(style.getString("titleColor"));
        }
        if (style.hasKey("titleOpacity")) {
            mARElement.setTitleOpacity(style.getDouble("titleOpacity"));
        }
        if (style.hasKey("fillColor")) {
            mARElement.setTitleBackColor(style.getString("fillColor"));
        }
        if (style.hasKey("chartTitleSize")) {
            mARElement.setChartTitleSize((float) style.getDouble("chartTitleSize"));
        }
        ((Activity) mContext).runOnUiThread(() -> {
            updateTitle();
        });
    }

    /**
     * 当数据值发生变化时更新饼状体各部分数据
     */
    private synchronized void updateItems() {
        // Until drawChart's material callback has run there is nothing to build with; that
        // callback calls this again.
        if (mSelectMaterial == null) {
            return;
        }
        //清除已有的子Node
        for (int i = 0; i < mSectorNodes.size(); i++) {
            // Rebuilds everything: old sector nodes are detached and the list emptied, so the list
            // always matches the current positive items in order. mSelectMaterial must already be
            // set by drawChart's material callback.
            Node node = mSectorNodes.get(i);
            node.getParent().removeChild(node);
        }
        mSectorNodes.clear();
        //更新Node和Node材质颜色
        int selectColor = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(mARElement.getSelectColor(), 1.0));
        if (mSelectColor != selectColor) {
            mSelectColor = selectColor;
            mSelectMaterial.setFloat3("color", new Color(selectColor));
        }
        // The selection index resets because the previously offset sector nodes are gone.
        mSelectIndex = -1;
        setTextVisable(false);

        List<ARChartItem> items = mARElement.pieItems();

        // Only positive values count. Zero or negative items never get a sector, and if the sum is
        // not positive nothing is drawn and the list stays empty.
        float totalValue = 0.f;
        for (int i = 0; i < items.size(); i++) {
            float value = items.get(i).getItemValue();
            if (value > 0) {
                totalValue += value;
            }
        }

        //计算饼状体总和全为0的暂不能绘制
        if (totalValue <= 0) {
            return;
        }
        // Sectors are laid end to end from angle 0, each with an arc in proportion to its value.
        // For [1,3] the first spans 0..π/2 and the second π/2..2π.
        float lastRadians = 0.f;
        //非0部分累计
        for (int i = 0; i < items.size(); i++) {
            float valuePercent = items.get(i).getItemValue();
            //ValuePercent为0跳过该项
            if (valuePercent <= 0) {
                continue;
            }
            int radioColor = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(items.get(i).getItemColor(), 1.0));
            //复制新材质给当前的Node，避免造成不必要的指针问题
            Material myMaterial = mSelectMaterial.makeCopy();
            myMaterial.setFloat3("color", new Color(radioColor));
            Node node = new Node();
            float arc = (float) (valuePercent / totalValue * 2.0f * Math.PI);
            // A center y of 0.05 is half of Pie_Height, which puts the pie's bottom at local y =
            // 0.
            ModelRenderable myRenderable = generateSector(Pie_Radius, Pie_Height, new Vector3(0.f, 0.05f, 0.f), myMaterial, lastRadians, arc);
            lastRadians += arc;
            node.setRenderable(myRenderable);
            node.setParent(animationNode);
            mSectorNodes.add(node);
            node.setOnTapListener((hitTestResult, motionEvent) -> {
                onTouch(hitTestResult);
            });
        }
    }

    /**
     * 更新标题模型Node，Node为图形原点部分的子Node，只需要调整Node本身即可。
     */
    private synchronized void updateTitle() {
        // A non-empty title gets an opaque background and text color, an opacity for the whole
        // panel and its size, and is shown at unit scale. A null or empty title is hidden by zero
        // scale instead.
        String titleStr = mARElement.getChartTitle();
        //重新渲染文本标题
        if (titleStr != null && titleStr.length() > 0) {
            int backColor = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(mARElement.getTitleBackColor(), 1.0));
            GradientDrawable titleBg = (GradientDrawable) titleView.getBackground();
            titleBg.setColor(backColor);
            int titleColor = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(mARElement.getTitleColor(), 1.0));
            titleLayout.setAlpha((float) mARElement.getTitleOpacity());
            titleView.setTextColor(titleColor);
            titleView.setText(titleStr);
            float titleSize = mARElement.getChartTitleSize();
            titleView.setTextSize(titleSize);
            mTitleNode.setLocalScale(Vector3.one());
        } else {
            mTitleNode.setLocalScale(Vector3.zero());
        }

    }


    /**
     * 饼状要素的刷新函数
     *
     * @param arElement 新的饼状体要素
     */
    @Override
    public void update(ARElement arElement) {
        // Null elements and elements of other types are ignored.
        if (arElement == null || !(arElement instanceof ARPieChart)) {
            return;
        }
        // Replaces the element, then reanchors (a new anchor is made only if it moved far enough).
        // It rebuilds all sectors, which resets the selection index, and reapplies the title,
        // transform and visibility.
        mARElement = (ARPieChart) arElement;
        //更新位置属性
        mAnchorNode.setAnchor(getAnchor());
        //根据新数据选项值生成模型
        updateItems();
        //刷新标题
        updateTitle();
        //更新坐标
        updatePosition(mARElement);
        //更新旋转
        updateRotation(mARElement);
        //更新缩放比例
        updateScale(mARElement);
        updateBounds();
    }


    public void move(double x, double y, double z) {
        // The coordinates are written to the element first, so later anchor checks and updates see
        // them. Only rootNode moves here; the anchor is left unchanged.
        mARElement.setX(x);
        mARElement.setY(y);
        mARElement.setZ(z);
        updatePosition(mARElement);
    }


    public void rotate(double rotatex, double rotatey, double rotatez) {
        mARElement.setRotateX(rotatex);
        mARElement.setRotateY(rotatey);
        mARElement.setRotateZ(rotatez);
        updateRotation(mARElement);
    }

    public void scale(double scalex, double scaley, double scalez) {
        // The whole call is rejected if any component is not positive, and the element stays
        // unchanged.
        if (scalex <= 0 || scaley <= 0 || scalez <= 0) {
            return;
        }
        mARElement.setScaleX(scalex);
        mARElement.setScaleY(scaley);
        mARElement.setScaleZ(scalez);
        updateBounds();
    }


    @Override
    public void remove() {
        // With an anchor, the anchor is detached and the anchor node leaves the scene. Without
        // one, rootNode is taken off its parent instead.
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
     * For Android view touches; it returns false and consumes nothing. Taps on sectors come
     * through the node tap listeners instead.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }


    @Override
    public void onUpdated(Node node, FrameTime frameTime) {
        // Runs every frame: the visibility range is checked first, and the label is oriented only
        // while the chart is visible and the label is attached.
        checkInBounds();
        if (inBounds && mTextNode != null && mTextNode.getParent() != null) {
            //面板始终朝向摄像机
            float[] pose = new float[3];
            mARControl.getCurrentPose().getTranslation(pose, 0);
            // The camera position is flattened to the label's height, so the panel turns only
            // about the vertical axis and stays upright.
            Quaternion look = Quaternion.lookRotation(Vector3.subtract(mTextNode.getWorldPosition(), new Vector3(pose[0], mTextNode.getWorldPosition().y, pose[2])), Vector3.up());
            mTextNode.setWorldRotation(look);
            //判断文字标注左中右，文字在左或者右
            Vector3 cameraPos = new Vector3(pose[0], pose[1], pose[2]);
            Vector3 pieLabPos = mTextNode.getWorldPosition();
            Vector3 pieOriPos = rootNode.getWorldPosition();
            // The sign tells which side of the camera-to-origin line the label lies on. Positive
            // gives the left-aligned, left-to-right layout and negative the right-aligned,
            // right-to-left one. The layout is redone only when the direction actually changes,
            // and zero keeps the current side.
            float value = lefeValue(pieLabPos.x, pieLabPos.z, cameraPos.x, cameraPos.z, pieOriPos.x, pieOriPos.z);
            if (value > 0 && infoView.getLayoutDirection() != View.LAYOUT_DIRECTION_LTR) {
                ((ViewRenderable) mTextNode.getRenderable()).setHorizontalAlignment(ViewRenderable.HorizontalAlignment.LEFT);
                infoView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                infoView.setPadding(160, 0, 0, 100);
                textLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            } else if (value < 0 && infoView.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
                ((ViewRenderable) mTextNode.getRenderable()).setHorizontalAlignment(ViewRenderable.HorizontalAlignment.RIGHT);
                infoView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                infoView.setPadding(0, 0, 160, 100);
                textLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            }


        }

    }

    @Override
    public void onActivated(Node node) {
        if (mAddListener != null) {
            mAddListener.onAdd(mARElement);
        }
    }

    //判断标注点位于摄像机与饼图原点连线的哪一侧
    private float lefeValue(float pieLabPosX, float pieLabPosZ, float cameraPosX, float cameraPosZ, float pieOriPosX, float pieOriPosZ) {
        // This is the 2D cross-product test of the label point against the line from camera C to
        // pie origin O. With C = (0,0) and O = (0,1) it reduces to -labelX, so a label at x = 1
        // gives -1.
        float value = (cameraPosZ - pieOriPosZ) * pieLabPosX + (pieOriPosX - cameraPosX) * pieLabPosZ + cameraPosX * pieOriPosZ - pieOriPosX * cameraPosZ;
        return value;
    }

    @Override
    public void onDeactivated(Node node) {

    }

    /**
     * 饼状信息显示线条布局
     */
    private class PieInfoLine extends FrameLayout {
        private Paint mPaint;

        private int width;
        private int height;

        private int childWidth;
        private int childHeight;

        public PieInfoLine(Context context) {
            super(context);
            init(context);
        }

        /**
         * Paint for the leader line: white, partly transparent, 4 px wide.
         */
        private void init(Context context) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(android.graphics.Color.WHITE);
            mPaint.setAlpha(200);
            mPaint.setStrokeWidth(4);
            mPaint.setAntiAlias(true);
            // A ViewGroup skips onDraw unless this flag is cleared, and the line would never be
            // drawn.
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            //获取子View的大小
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Children are measured again with their own layout params to record the widest child
            // and the total height; onDraw uses these for the line's bend point.
            int childMaxWidth = 0;
            int childHeightSum = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                final int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, params.width);
                final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, params.height);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                childMaxWidth = Math.max(childMaxWidth, child.getMeasuredWidth());
                childHeightSum += child.getMeasuredHeight();
            }
            childWidth = childMaxWidth;
            childHeight = childHeightSum;
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            // The view's own size gives the far corner where the line meets the anchor point.
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            //绘制标注线
            //左中右，在左或者右
            if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
                //向左线顶点
                float temX = width - childWidth;
                float temY = childHeight + 10;
                canvas.drawLine(0, height, temX, temY, mPaint);
                canvas.drawLine(temX, temY, width, temY, mPaint);
            } else {
                float temX = childWidth;
                float temY = childHeight + 10;
                canvas.drawLine(0, temY, temX, temY, mPaint);
                canvas.drawLine(temX, temY, width, height, mPaint);
            }
        }
    }
}

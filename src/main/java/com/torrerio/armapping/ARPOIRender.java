/*
 * Renders one POI element in the AR scene and keeps it in step with the element's stored position,
 * rotation, scale, animation and attribute table. initNode builds an anchor node with a chain root
 * node → animation node → render node, plus an attribute node hung straight off the anchor;
 * attachToNode or attachByNode then links the chain once a renderable or child node exists. The
 * render node reports its lifecycle here, so onUpdated runs every frame: it checks the visibility
 * and animation distance ranges, turns the node toward the camera and advances every animator in
 * mAnimators. Edits (move, rotate, scale and their L/R variants) write to the element first and
 * then reapply that value to the matching node.
 */
package com.torrerio.armapping;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Matrix;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.Renderable;
import com.torrerio.armapping.animation.ARAnimator;
import com.torrerio.armapping.animation.ARAnimatorParameter;
import com.torrerio.armapping.animation.ARNodeAnimator;
import com.torrerio.armapping.animation.NodeAnimationParameter;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementPOI;
import com.torrerio.data.ARElementType;
import com.torrerio.data.ARModel;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARCamera;
import com.torrerio.hiar.ARPose;
import com.torrerio.interfaces.armapping.SARMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *  POI渲染基类
 */
public abstract class ARPOIRender extends ARElementRender {

    /**
     * The element being drawn; update and setARElement replace it, and every transform method
     * reads from it.
     */
    ARElementPOI mARElement;
    /**
     * dp与米的换算基准。250dp = 1m
     */
    protected int DP_PER_METERS = 250;
    /**
     * 节点动画管理器
     */
    HashMap<String, ARAnimator> mAnimators = new HashMap<>();
    /**
     * 根节点
     */
    Node node;
    /**
     * 样式渲染节点
     */
    Node renderNode;
    /**
     * 动画节点
     */
    Node animationNode;
    /**
     * Optional side nodes; while either is null every left or right position, rotation and scale
     * step is skipped.
     */
    Node left_node;
    Node right_node;
    /**
     * 当前选中子元素
     */
    ARElementPOI mSelectChildElement;
    /**
     * 当前指定的子节点
     */
    Node mSelectChildNode;
    /**
     * 外部指定的旋转角度
     */
    Float customRotation;
    /**
     * 外部指定的缩放大小
     */
    Vector3 customScale = new Vector3(1, 1, 1);

    /**
     * Last result of the visibility range check; onReachViewBounds runs only when this flips.
     */
    boolean inBounds = false;

    /**
     * Whether the animation range currently allows playback; flipping it plays or stops every
     * animator, and playNodeAnimation starts a new animator at once only while it is true.
     */
    boolean inAnimationBounds = false;

    protected ARElementAddListener mAddListener;

    Node attributeNode;

    /**
     * Copies of the last position, rotation and scale written to the root node by updatePosition,
     * updateRotation and updateScale.
     */
    private final Vector3 mPosition = new Vector3(0, 0, 0);

    private final Vector3 mRotation = new Vector3(0, 0, 0);
    private final Vector3 mScale = new Vector3(1, 1, 1);

    ARDrawing.SpeakingListener mSpeakingListener;

    /**
     * 是否检测可见区域要考虑屏幕可见性
     */
    boolean isCheckInScreen = false;
    /**
     * Attribute values for the element; isShowAttribute reports false while this is null.
     */
    private ArrayList<String> attributes;
    /**
     * Table renderer found in or added to the control's attribute table manager; it is reassigned
     * on each lookup by layer name and element ID.
     */
    ARAttributeTableRender arAttributeTableRender;

    public ARPOIRender(Context context, ARControl control, ARElementPOI element) {
        super(context, control, element);
    }

    /**
     * 设置元素添加回调
     */
    public void setAddListener(ARElementAddListener listener) {
        mAddListener = listener;
    }

    /**
     * 判断Anchor是否需要重新绘制
     */
    boolean isAnchorRefresh() {

        // Without an anchor a new one is always needed.
        if (mAnchor != null) {
            float[] translation = mAnchor.getPose().getTranslation();
            // Squared distance between the anchor's translation and the element's coordinates,
            // with no square root taken.
            double length = (mARElement.getX() - translation[0]) * (mARElement.getX() - translation[0])
                    + (mARElement.getY() - translation[1]) * (mARElement.getY() - translation[1])
                    + (mARElement.getZ() - translation[2]) * (mARElement.getZ() - translation[2]);
            // The limit of 10 is compared with the squared distance, so the anchor is kept while
            // it lies within about 3.16 units of the element, e.g. an offset of (2, 2, 0) gives 8
            // and keeps it, while (3, 2, 0) gives 13 and rebuilds it.
            if (length < 10) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public ARAnchor getAnchor() {
        // Rebuilds the anchor only when isAnchorRefresh says it has drifted too far or is missing,
        // so repeated calls for an unmoved element return the same anchor.
        if (isAnchorRefresh()) {
            try {
                ARPose pose = ARPose.makeTranslation((float) mARElement.getX(), (float) mARElement.getY(),
                        (float) mARElement.getZ());
                ARAnchor anchor = mARControl.getArSceneView().getSession().createAnchor(pose);
                // The old anchor is detached once its replacement exists, so the session does not
                // keep tracking both.
                if (mAnchor != null) {
                    mAnchor.detach();
                }
                // Any exception from the session is swallowed and the method returns the old
                // mAnchor, which may be null.
                mAnchor = anchor;
            } catch (Exception e) {
            }
        }
        return mAnchor;
    }

    @Override
    public ARElementPOI getARElement() {
        return mARElement;
    }

    @Override
    public void setARElement(ARElement element) {
        // Elements of any other type are ignored and the current element is kept.
        if (element instanceof ARElementPOI) {
            mARElement = (ARElementPOI) element;
        }
    }

    /**
     * 获取当前可编辑元素
     */
    public ARElementPOI getEditElement() {
        // A selected child element takes priority, so edits act on that child instead of the whole
        // POI.
        if (mSelectChildElement != null) {
            return mSelectChildElement;
        }
        return mARElement;
    }

    public ArrayList<String> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<String> attributes) {
        this.attributes = attributes;
    }

    protected void initNode() {
        // getAnchor must succeed here; the attach methods later return early if mAnchor is still
        // null.
        mAnchorNode = new AnchorNode(getAnchor());
        mAnchorNode.setParent(mARControl.getArSceneView().getScene());
        node = new Node();
        animationNode = new Node();
        renderNode = new Node();
        // Registering here makes the render node drive onActivated and onUpdated, so the per-frame
        // range checks and animation run only after this node is active in the scene.
        renderNode.addLifecycleListener(this);
        attributeNode = new Node();
        // The attribute node sits beside the root node under the anchor, so the root node's
        // rotation and scale do not reach the attribute table.
        attributeNode.setParent(mAnchorNode);
    }

    protected void attachToNode(Renderable renderable) {
        // initNode must have run and produced an anchor; otherwise nothing is attached.
        if (mAnchor == null || node == null || animationNode == null || renderNode == null) {
            return;
        }
        if (renderable != null) {
            renderNode.setRenderable(renderable);
            // A tap on the rendered model goes through onARElementTouch, which selects the element
            // only in SELECT mode.
            renderNode.setOnTapListener((hitTestResult, motionEvent) -> {
                onARElementTouch();
            });
        }
        // Parents are set from the anchor downward, giving anchor → node → animationNode →
        // renderNode, so animation moves apply inside the root transform and the renderable's own
        // form sits below both.
        node.setParent(mAnchorNode);
        animationNode.setParent(node);
        renderNode.setParent(animationNode);
        attributeNode.setParent(mAnchorNode);
    }

    /**
     * 适用于文字等由文字node提供样式
     *
     * @param child
     */
    protected void attachByNode(Node child) {
        // Same preconditions and hierarchy as attachToNode, but the visual is a caller-supplied
        // node placed under the render node instead of a renderable.
        if (mAnchor == null || node == null || animationNode == null || renderNode == null) {
            return;
        }
        if (child != null) {
            // The tap listener is set on renderNode, so taps on the child are routed through it to
            // onARElementTouch.
            child.setParent(renderNode);
            renderNode.setOnTapListener((hitTestResult, motionEvent) -> {
                onARElementTouch();
            });
        }
        node.setParent(mAnchorNode);
        animationNode.setParent(node);
        renderNode.setParent(animationNode);
        attributeNode.setParent(mAnchorNode);
    }


    public Node getNode() {
        return node;
    }

    /**
     * 获取当前可编辑的node
     */
    public Node getEditNode() {
        // A selected child node takes priority over the root for editing, matching getEditElement.
        if (mSelectChildNode != null) {
            return mSelectChildNode;
        }
        return node;
    }

    public Node getLeftNode() {
        return left_node;
    }

    public Node getRightNode() {
        return right_node;
    }

    @Override
    public Node getAnimationNode() {
        return animationNode;
    }


    public Node getRenderNode() {
        return renderNode;
    }

    public void setSpeakingListener(ARDrawing.SpeakingListener listener) {
        mSpeakingListener = listener;
    }


    /**
     * 绘制可视化元素
     */
    @Override
    public void draw() {
        // Only builds the node tree and anchor; attaching content is left to attachToNode or
        // attachByNode.
        initNode();
    }


    @Override
    public void remove() {
        if (node != null) {
            // Node content is destroyed first, before the anchor or parent link is dropped.
            node.destroyRnderableInstance();
        }
        // With an anchor, the animators are stopped, the anchor node is taken out of the scene and
        // the anchor is detached while the node reference is kept; without one, the root node is
        // unlinked from its parent and cleared.
        if (mAnchor != null) {
            for (Map.Entry<String, ARAnimator> entry : mAnimators.entrySet()) {
                entry.getValue().stop();
            }
            mAnimators.clear();
            if (renderNode != null) {
                renderNode.removeLifecycleListener(this);
            }
            if (mAnchorNode != null) {
                mAnchorNode.setParent(null);
            }
            mAnchor.detach();
            mAnchor = null;
        } else {
            if (node != null && node.getParent() != null) {
                node.getParent().removeChild(node);
                node = null;
            }
        }
    }

    void initForm() {
        // Applies the render node's custom rotation and scale first, then the element's root
        // position, rotation and scale.
        initRenderNodeForm();
        updatePosition(mARElement);
        updateRotation(mARElement);
        updateScale(mARElement);
        // Side nodes get rotation and scale only here; their positions are set through updateForm
        // or movel and mover.
        if (left_node != null) {
            updateRotationL(mARElement);
            updateScaleL(mARElement);
        }
        if (right_node != null) {
            updateRotationR(mARElement);
            updateScaleR(mARElement);
        }
    }

    void initRenderNodeForm() {
        // Only a non-null custom rotation is applied, as a turn about the negative Z axis; the
        // custom scale defaults to (1, 1, 1).
        if (customRotation != null) {
            renderNode.setLocalRotation(Quaternion.axisAngle(new Vector3(0, 0, -1), customRotation));
        }
        renderNode.setLocalScale(customScale);
    }

    /**
     * 更新可视化元素
     *
     * @param element
     */
    @Override
    public void update(ARElement element) {
        // Anything that is not a POI leaves the current element and nodes untouched.
        if (element == null || !(element instanceof ARElementPOI)) {
            return;
        }

        mARElement = (ARElementPOI) element;
        try {

            // Re-anchors first, because getAnchor may build a new anchor when the element moved
            // far enough, and updateForm then sets world positions against that anchor node.
            mAnchorNode.setAnchor(getAnchor());
            updateForm();


            updateStyle();

            // updateAnimation restarts the model animation on every update, stopping the old
            // animator and creating a new one.
            updateAnimation();
            updateAttributeStyle();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void updateStyle() {

    }

    /**
     * 播放模型动画
     *
     * @param id 动画id
     */
    public void playNodeAnimation(int id) {

        // 先停掉现有动画
        ARAnimator oldAnimator = mAnimators.get("NodeAnimator");
        // Only one node animator exists at a time, held under the key "NodeAnimator".
        if (oldAnimator != null) {
            oldAnimator.stop();
            mAnimators.remove("NodeAnimator");
        }

        // The ID is stored on model elements before any early return, so it survives even when no
        // animator can be created yet.
        if (mARElement.getType() == ARElementType.AR_MODEL) {
            ((ARModel) mARElement).setAnimationID(id);
        }

        // Before initNode has run there is nothing to animate.
        if (animationNode == null) {
            return;
        }

        // The animation parameters come from the map's shared resource list by ID; a missing entry
        // leaves the element with no animator.
        NodeAnimationParameter parameter = getARElement().getLayer().getARLayers().getARMap()
                .getARResources().getAnimations().get(id);
        if (parameter == null) {
            return;
        }

        ARAnimatorParameter animatorParameter = parameter.toARAnimatorParameter();
        // The repeat count is taken from the layer, so every element in the layer repeats the same
        // number of times.
        animatorParameter.repeatCount = mARElement.getLayer().getAnimationRepeatCount();
        ARAnimator animator = new ARNodeAnimator(mContext, this, animatorParameter);
        mAnimators.put("NodeAnimator", animator);

        // 若在动画显隐范围内，立即执行动画
        if (inAnimationBounds) {
            // Outside the animation range the animator stays registered but idle;
            // onReachAnimationBounds plays it once the camera enters the range.
            animator.play();
        }
    }

    void updateAnimation() {
        // Only model elements carry an animation ID, so other POI types never get a node animator
        // here.
        if (mARElement.getType() == ARElementType.AR_MODEL) {
            playNodeAnimation(((ARModel) mARElement).getAnimationID());
        }
    }

    private void updateForm() {
        // position
        updatePosition(mARElement);
        if (left_node != null) {
            updatePositionL(mARElement);
        }
        // The right node's position is not reapplied on update for sand table album elements, so
        // its current local position is kept.
        if (right_node != null && mARElement.getType()!=ARElementType.AR_SAND_TABLE_ALBUM) {
            updatePositionR(mARElement);
        }
        // rotation
        updateRotation(mARElement);
        if (left_node != null) {
            updateRotationL(mARElement);
        }
        if (right_node != null) {
            updateRotationR(mARElement);
        }
        // scale
        updateScale(mARElement);
        if (left_node != null) {
            updateScaleL(mARElement);
        }
        if (right_node != null) {
            updateScaleR(mARElement);
        }
    }

    private void updatePosition(ARElementPOI POI) {
        // The root node is placed in world coordinates taken straight from the element's X, Y and
        // Z.
        node.setWorldPosition(new Vector3((float) POI.getX(), (float) POI.getY(), (float) POI.getZ()));
        mPosition.set(new Vector3((float) POI.getX(), (float) POI.getY(), (float) POI.getZ()));
    }

    public void updatePositionL(ARElementPOI POI) {
        // Side node positions are local, so they move with the root node.
        left_node.setLocalPosition(new Vector3((float) POI.getXL(), (float) POI.getYL(), (float) POI.getZL()));
    }

    public void updatePositionR(ARElementPOI POI) {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity act = (Activity) mContext;
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // mContext must be an Activity, because the cast here throws for any other Context.
        double mMaxImageWidth = Math.min(metrics.widthPixels, metrics.heightPixels) * 0.75;//屏幕短边的四分之三做为最大图片宽度
        float max_width;
        //根据像素密度匹配对应设备，初始化位置
        double dpi = mARControl.getContext().getResources().getDisplayMetrics().density;
        // Density below 2.5 uses one offset and widening rule and denser screens another; e.g. on
        // a 1080×2340 screen at density 2.0, mMaxImageWidth is 810, px2dp(860) gives 430 and
        // max_width becomes 0.43, then 0.573 for an attribute album or 0.5375 otherwise.
        if (dpi < 2.5) {
            max_width = px2dp((int) (mMaxImageWidth + 50.0)) / 1000.0F;
            // Attribute albums widen by a third of the base width and other types by a quarter.
            if (mARElement.getType() == ARElementType.AR_ATTRIBUTE_ALBUM) {
                max_width += max_width / 3;
            } else {
                max_width += max_width / 4;
            }
        } else {
            max_width = px2dp((int) (mMaxImageWidth + 12.0)) / 1000.0F;
            max_width += max_width / 8;
        }

        float x;
        // A stored XR of exactly 0 counts as unset and is replaced by the computed width, so the
        // right node cannot be put at local X 0 this way.
        if (mARElement.getXR() != 0) {
            x = (float) mARElement.getXR();
        } else {
            x = max_width;
        }
        right_node.setLocalPosition(new Vector3(x, (float) POI.getYR(), (float) POI.getZR()));
    }

    private void updateRotation(ARElementPOI POI) {
        // When rotation is not fixed the stored angles are not applied; lookCamera turns the node
        // toward the camera every frame instead.
        if (mARElement.getLayer().getStyle().isRotationFixed()) {
            node.setWorldRotation(
                    Quaternion.eulerAngles(new Vector3((float) POI.getRotateX(), (float) POI.getRotateY(), (float) POI.getRotateZ())));
            mRotation.set(new Vector3((float) POI.getRotateX(), (float) POI.getRotateY(), (float) POI.getRotateZ()));
        }
    }

    public void updateRotationL(ARElementPOI POI) {
        if (mARElement.getLayer().getStyle().isRotationFixed()) {
            // The side node's stored Euler angles are combined with the custom turn about negative
            // Z, so side panels keep the same extra rotation as the render node.
            if (customRotation != null) {
                Quaternion q0 = Quaternion.eulerAngles(new Vector3((float) POI.getRotateXL(), (float) POI.getRotateYL(), (float) POI.getRotateZL()));
                Quaternion q1 = Quaternion.axisAngle(new Vector3(0, 0, -1), customRotation);
                left_node.setLocalRotation(Quaternion.multiply(q0, q1));
            } else {
                left_node.setLocalRotation(
                        Quaternion.eulerAngles(new Vector3((float) POI.getRotateXL(), (float) POI.getRotateYL(), (float) POI.getRotateZL())));
            }
        }
    }

    public void updateRotationR(ARElementPOI POI) {
        if (mARElement.getLayer().getStyle().isRotationFixed()) {
            if (customRotation != null) {
                Quaternion q0 = Quaternion.eulerAngles(new Vector3((float) POI.getRotateXR(), (float) POI.getRotateYR(), (float) POI.getRotateZR()));
                Quaternion q1 = Quaternion.axisAngle(new Vector3(0, 0, -1), customRotation);
                right_node.setLocalRotation(Quaternion.multiply(q0, q1));
            } else {
                right_node.setLocalRotation(
                        Quaternion.eulerAngles(new Vector3((float) POI.getRotateXR(), (float) POI.getRotateYR(), (float) POI.getRotateZR())));
            }
        }
    }

    private void updateScale(ARElementPOI POI) {
        // World scale is set directly from the element; scale() rejects non-positive values before
        // they reach here.
        node.setWorldScale(
                new Vector3((float) POI.getScaleX(), (float) POI.getScaleY(), (float) POI.getScaleZ()));
        mScale.set((float) POI.getScaleX(), (float) POI.getScaleY(), (float) POI.getScaleZ());
    }

    public void updateScaleL(ARElementPOI POI) {
        // The side node's stored scale is multiplied by customScale per axis, e.g. stored 2 with
        // custom 0.5 gives 1.
        left_node.setLocalScale(new Vector3((float) POI.getScaleXL() * customScale.x, (float) POI.getScaleYL() * customScale.y, (float) POI.getScaleZL() * customScale.z));
    }

    public void updateScaleR(ARElementPOI POI) {
        right_node.setLocalScale(new Vector3((float) POI.getScaleXR() * customScale.x, (float) POI.getScaleYR() * customScale.y, (float) POI.getScaleZR() * customScale.z));
    }

    void lookCamera() {
        // Only free-rotating elements face the camera; the look direction runs from the camera to
        // the node with world up kept upright.
        if (!mARElement.getLayer().getStyle().isRotationFixed()) {
            float[] floats = new float[3];
            mARControl.getCurrentPose().getTranslation(floats, 0);
            Vector3 cameara = new Vector3(floats[0], floats[1], floats[2]);
            node.setWorldRotation(Quaternion.lookRotation(Vector3.subtract(node.getWorldPosition(), cameara), Vector3.up()));
        }
        // isShowAttribute looks up the table manager on every frame this runs.
        if (isShowAttribute()) {
            float[] floats = new float[3];
            mARControl.getCurrentPose().getTranslation(floats, 0);
            // Y is zeroed for both the camera and the attribute node, so the table turns only
            // about the vertical axis and never tilts up or down.
            Vector3 vector3 = new Vector3(floats[0], 0, floats[2]);
            Vector3 attributePosition = new Vector3(attributeNode.getWorldPosition().x, 0, attributeNode.getWorldPosition().z);
            Quaternion rotation = Quaternion.lookRotation(Vector3.subtract(attributePosition, vector3), Vector3.up());
            attributeNode.setWorldRotation(rotation);

        }
    }

    void move(double x, double y, double z) {
        mARElement.setX(x);
        mARElement.setY(y);
        mARElement.setZ(z);
        // The attribute node is moved in world space as well, since it is not under the root node
        // and would otherwise stay behind.
        attributeNode.setWorldPosition(new Vector3((float) mARElement.getX(), (float) mARElement.getY(), (float) mARElement.getZ()));
        updatePosition(mARElement);
    }

    void movel(double x, double y, double z) {
        mARElement.setXL(x);
        mARElement.setYL(y);
        mARElement.setZL(z);
        updatePositionL(mARElement);
    }

    void mover(double x, double y, double z) {
        mARElement.setXR(x);
        mARElement.setYR(y);
        mARElement.setZR(z);
        updatePositionR(mARElement);
    }

    void rotate(double x, double y, double z) {
        mARElement.setRotateX(x);
        mARElement.setRotateY(y);
        mARElement.setRotateZ(z);
        updateRotation(mARElement);
    }

    void rotatel(double x, double y, double z) {
        mARElement.setRotateXL(x);
        mARElement.setRotateYL(y);
        mARElement.setRotateZL(z);
        updateRotationL(mARElement);
    }

    void rotater(double x, double y, double z) {
        mARElement.setRotateXR(x);
        mARElement.setRotateYR(y);
        mARElement.setRotateZR(z);
        updateRotationR(mARElement);
    }

    void scale(double sx, double sy, double sz) {
        // Zero or negative values on any axis reject the whole call and leave the element
        // unchanged.
        if (sx <= 0 || sy <= 0 || sz <= 0) {
            return;
        }
        mARElement.setScaleX(sx);
        mARElement.setScaleY(sy);
        mARElement.setScaleZ(sz);
        updateScale(mARElement);
    }

    void scalel(double sx, double sy, double sz) {
        if (sx <= 0 || sy <= 0 || sz <= 0) {
            return;
        }
        mARElement.setScaleXL(sx);
        mARElement.setScaleYL(sy);
        mARElement.setScaleZL(sz);
        updateScaleL(mARElement);
    }

    void scaler(double sx, double sy, double sz) {
        if (sx <= 0 || sy <= 0 || sz <= 0) {
            return;
        }
        mARElement.setScaleXR(sx);
        mARElement.setScaleYR(sy);
        mARElement.setScaleZR(sz);
        updateScaleR(mARElement);
    }

    boolean onARElementToastShow(int touchType) {
        // Always returns false, whatever the listener does.
        mTouchListener.onToast(touchType);
        return false;
    }

    void onARElementAddPicture() {
        mTouchListener.onAddPicture(mARElement);
    }

    boolean onARElementTouch() {
        // Selection needs SELECT mode, a listener, and a visible, selectable layer; otherwise the
        // tap is reported as not handled.
        if (mARControl.getAction() == ARAction.SELECT && mTouchListener != null && mARElement.getLayer().isVisible() && mARElement.getLayer().isSelectable()) {
            onSelect(-1);
            return true;
        }
        return false;
    }

    protected void onSelect(int touchIndex) {
        ARLayers layers = mARControl.getARMap().getLayers();
        // Clears the selection of every element layer in the map first, so only this element
        // remains selected afterward.
        for (int i = 0; i < layers.getCount(); i++) {
            ARLayer layer = layers.get(i);
            if (layer instanceof ARElementLayer) {
                ARElementLayer elementLayer = (ARElementLayer) layer;
                elementLayer.getSelection().clear();
            }
        }
        // Touch type 0 marks the whole element; the left and right handlers report 1 and 2.
        mTouchListener.onTouch(mARElement, 0, touchIndex);
        mARElement.getLayer().onARElementSelect(mARElement);
        mARElement.setTouchType(0);
    }

    boolean onARElementTouchL() {
        boolean flag = false;
        // Same rules as onARElementTouch, but the element is reported and marked with touch type 1
        // and no touch index is passed.
        if (mARControl.getAction() == ARAction.SELECT && mTouchListener != null && mARElement.getLayer().isVisible() && mARElement.getLayer().isSelectable()) {
            ARLayers layers = mARControl.getARMap().getLayers();
            for (int i = 0; i < layers.getCount(); i++) {
                ARLayer layer = layers.get(i);
                if (layer instanceof ARElementLayer) {
                    ARElementLayer elementLayer = (ARElementLayer) layer;
                    elementLayer.getSelection().clear();
                }
            }
            mTouchListener.onTouch(mARElement, 1);
            mARElement.setTouchType(1);
            mARElement.getLayer().onARElementSelect(mARElement);
            flag = true;
        }
        return flag;
    }

    boolean onARElementTouchR() {
        if (mARControl.getAction() == ARAction.SELECT && mTouchListener != null && mARElement.getLayer().isVisible() && mARElement.getLayer().isSelectable()) {
            ARLayers layers = mARControl.getARMap().getLayers();
            for (int i = 0; i < layers.getCount(); i++) {
                ARLayer layer = layers.get(i);
                if (layer instanceof ARElementLayer) {
                    ARElementLayer elementLayer = (ARElementLayer) layer;
                    elementLayer.getSelection().clear();
                }
            }
            mTouchListener.onTouch(mARElement, 2);
            mARElement.setTouchType(2);
            mARElement.getLayer().onARElementSelect(mARElement);
            return true;
        }
        return false;
    }

    boolean onARElementTextTouch() {
        // Unlike the other touch handlers this does not require SELECT mode and does not clear
        // existing selections.
        if (mTouchListener != null && mARElement.getLayer().isVisible() && mARElement.getLayer().isSelectable()) {
            mTouchListener.onTextTouch(mARElement);
            return true;
        }
        return false;
    }

    boolean isSelected() {
        boolean isSelected = false;
        // Scans only this element's own layer selection, comparing IDs; an empty selection returns
        // false.
        int selectedCount = mARElement.getLayer().getSelection().getCount();
        if (selectedCount > 0) {
            for (int i = 0; i < selectedCount; i++) {
                if (mARElement.getID() == mARElement.getLayer().getSelection().get(i)) {
                    isSelected = true;
                    break;
                }
            }
        }
        return isSelected;
    }

    public void removeSelectedInnerNode() {

    }

    /**
     * These style setters do nothing in this class; only an overriding renderer gives them effect.
     */
    public void setTextOpacity(double opacity) {
    }

    public void setTextTitle(String title) {
    }

    public void setTimeColor(String timeColor) {
    }

    public void setButtonSize(float size) {
    }

    public void setSize(float size) {
    }

    public void setArray(int array) {
    }

    public void setColor(String color) {
    }

    public void setLineColor(String color) {
    }

    public void setRotation(float angle) {
    }

    public void setNewBrochorPicture(ArrayList<String> paths) {
    }

    public void setFlags(int flag, boolean enable, int type) {
    }

    public void setBorderColorL(String borderColor) {
    }

    public void setBorderColorR(String borderColor) {
    }

    public void setBorderWidthL(int width) {
    }

    public void setBorderWidthR(int width) {
    }

    public void setFillColorL(String fillColor) {
    }

    public void setFillColorR(String fillColor) {
    }

    public void setOpacityL(double opacity) {
    }

    public void setOpacityR(double opacity) {
    }

    void checkInBounds() {
        ArrayList<ARElement> elements = mARControl.getARAnimation().getElements();
        // 检测元素是否处于演化中
        boolean isInDeduction = false;
        // An element counts as in deduction only in DEDUCTION mode and only when an element in the
        // animation list has the same layer name and ID.
        if (mARControl.getAction() == ARAction.DEDUCTION) {
            for (ARElement element : elements) {
                if (element.getLayer().getName().equals(mARElement.getLayer().getName())
                        && element.getID() == mARElement.getID()) {
                    isInDeduction = true;
                    break;
                }
            }
        }
        // 检测元素是否位于显隐范围内
        boolean isInElementBound = true;
        boolean isInAnimationBound = false;
        // During deduction the distance and screen checks are skipped and the element always
        // counts as in range, while isInAnimationBound stays false.
        if (isInDeduction) {
            // 若处于演化状态且该元素位于演化范围内，则不检测显隐范围
            isInElementBound = true;
        } else {
            // 1.计算和相机的实时距离
            // 获取显隐范围
            double maxVisBounds = mARElement.getLayer().getMaxVisibleBounds();
            double minVisBound = mARElement.getLayer().getMinVisibleBounds();
            // 获取动画播放范围
            double maxAnimBounds = mARElement.getLayer().getMaxAnimationBounds();
            double minAnimBound = mARElement.getLayer().getMinAnimationBounds();
            float[] floats = new float[3];
            mARControl.getCurrentPose().getTranslation(floats, 0);
            Vector3 position = getNode().getWorldPosition();
            // Distance is horizontal only, using X and Z, so height differences are ignored; a
            // range of 0 means no limit, and the distance must be strictly above the minimum and
            // below the maximum, e.g. with min 2 and max 10 a distance of 5 is in range while 2 or
            // 10 is not.
            double distance = Math.sqrt((position.x - floats[0]) * (position.x - floats[0])
                            + (position.z - floats[2]) * (position.z - floats[2]));

            // 2.判断该节点所在坐标与相机实时坐标的距离是否在范围内（若设置了最大范围，则需要小于最大范围，若设置了最小范围，则需要大于最小范围）
            isInElementBound = (maxVisBounds == 0.0 && minVisBound == 0.0) || (minVisBound < distance &&
                    (maxVisBounds == 0.0 || distance < maxVisBounds));

            // 检测动画显隐范围
            isInAnimationBound = (maxAnimBounds == 0.0 && minAnimBound == 0.0) || (minAnimBound < distance &&
                    (maxAnimBounds == 0.0 || distance < maxAnimBounds));
            // When enabled, an element within range but off screen also counts as out of view.
            if (isCheckInScreen) {
                boolean isInScreen = isInScreen();
                isInElementBound = isInElementBound && isInScreen;
            }

        }
        // Callbacks fire only on a change of state, not on every frame.
        if (inBounds != isInElementBound) {
            inBounds = isInElementBound;
            onReachViewBounds(isInElementBound);
        }

        // 在元素显隐范围内时，才按动画显隐范围决定是否显示动画
        boolean isToPlayAnimation = false;
        // Animation may play only while the element itself is in range, so leaving the view range
        // also stops animation.
        if (inBounds) {
            isToPlayAnimation = isInAnimationBound;
        }

        if (inAnimationBounds != isToPlayAnimation) {
            inAnimationBounds = isToPlayAnimation;
            onReachAnimationBounds(isToPlayAnimation);
        }
    }

    /**
     * 判断元素是否在屏幕范围内（也就是相机内）
     */
    private boolean isInScreen() {
        // Projects the root node's world position with the current frame's projection × view
        // matrix and checks the result against the visible square.
        ARCamera camera = mARControl.getCurrentFrame().getCamera();
        float[] viewmtx = new float[16];
        camera.getViewMatrix(viewmtx, 0);
        float[] projmtx = new float[16];
        // Near and far planes of 0.1 and 100 are used only for this test.
        camera.getProjectionMatrix(projmtx, 0, 0.1f, 100.0f);
        Matrix viewMatrix = new Matrix(viewmtx);
        Matrix projectionMatrix = new Matrix(projmtx);
        Matrix matrix = new Matrix();
        // The matrix is read in column-major order below, so data[3], data[7], data[11] and
        // data[15] form the row that yields w.
        Matrix.multiply(projectionMatrix, viewMatrix, matrix);
        Vector3 worldPosition = getNode().getWorldPosition();
        float x = worldPosition.x;
        float y = worldPosition.y;
        float z = worldPosition.z;
        float w = x * matrix.data[3] + y * matrix.data[7] + z * matrix.data[11] + 1.0f * matrix.data[15];
        // A negative w means the point is behind the camera, so it is off screen whatever its x
        // and y.
        if (w < 0) {
            return false;
        }
        Vector3 position = new Vector3();
        position.x = x * matrix.data[0] + y * matrix.data[4] + z * matrix.data[8] + 1.0f * matrix.data[12];
        position.x /= w;
        // After dividing by w, x and y must both lie strictly inside -1 to 1; depth is not tested,
        // so the far plane never hides the element.
        boolean contains = position.x > -1 && position.x < 1;
        if (contains) {
            position.y = x * matrix.data[1] + y * matrix.data[5] + z * matrix.data[9] + 1.0f * matrix.data[13];
            position.y /= w;
            if (position.y > -1 && position.y < 1) {
                return true;
            }
        }
        return false;
    }

    private void onReachViewBounds(boolean isToShow) {
        // The show or hide flag is not passed on; updateStyle, a no-op here, decides from the
        // current state.
        updateStyle();
    }

    private void onReachAnimationBounds(boolean isToPlay) {
        // Every registered animator is played or stopped together when the animation range
        // changes.
        if (isToPlay) {
            for (Map.Entry<String, ARAnimator> entry : mAnimators.entrySet()) {
                ARAnimator animator = entry.getValue();
                animator.play();
            }
        } else {
            for (Map.Entry<String, ARAnimator> entry : mAnimators.entrySet()) {
                ARAnimator animator = entry.getValue();
                animator.stop();
            }
        }

    }

    @Override
    public void onActivated(Node node) {
        // Starts the model animation once the render node is active, then reports the element as
        // added.
        updateAnimation();
        if (mAddListener != null) {
            mAddListener.onAdd(mARElement);
        }

    }

    @Override
    public void onDeactivated(Node node) {
    }

    @Override
    public void onUpdated(Node node, FrameTime frameTime) {
        // Range checks run before lookCamera and the animator updates, so animators that were just
        // stopped or started take effect on the same frame.
        checkInBounds();

        lookCamera();

        // Every animator gets the frame time each frame; whether a stopped one acts on it depends
        // on ARAnimator.
        for (Map.Entry<String, ARAnimator> entry : mAnimators.entrySet()) {
            ARAnimator animator = entry.getValue();
            animator.doUpdate(frameTime);
        }
    }

    int px2dp(int px) {
        Activity act = (Activity) mContext;
        final float scale = act.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest dp, e.g. 101 px at density 2.0 gives
        // 50.5 + 0.5 = 51.
        return (int) (px / scale + 0.5f);
    }

    public int dp2px(double dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // With DP_PER_METERS at 250, meter2px(1) on a density 3.0 screen becomes 750.5 and
        // truncates to 750 px.
        return (int) (dp * scale + 0.5);
    }

    /**
     * 将米转换为像素
     *
     * @param meters 米
     * @return 像素
     */
    int meter2px(double meters) {
        // Converts through dp so the result depends on screen density.
        return dp2px(meters * DP_PER_METERS);
    }

    /**
     * 将像素转换为米
     *
     * @param px 像素
     * @return 米
     */
    float px2meter(int px) {
        // Rounds pixels to whole dp before dividing, e.g. 500 px at density 2.0 gives 250 dp and
        // exactly 1 m.
        return (float) px2dp(px) / DP_PER_METERS;
    }

    double meter2dp(double meter) {
        return meter * DP_PER_METERS;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ARAction action = mARControl.getAction();
        // In NULL or DEDUCTION mode the event is not consumed, so other views can handle it.
        if (action == ARAction.NULL || action == ARAction.DEDUCTION) {
            return false;
        }
        // Only finger-up triggers selection; all other events in the remaining modes are consumed
        // without action.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onARElementTouch();
        }
        return true;
    }

    public void showAttributeInfo(ArrayList<String> attributeInfo) {
        // Below Android N the table is neither shown nor hidden, nor is its style updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SARMap.getInstance().getActivity().runOnUiThread(() -> {
                arAttributeTableRender = new ARAttributeTableRender(mContext, mARControl, this, attributeNode, animationNode, attributeInfo);
                arAttributeTableRender.showAttribute();
                mARControl.getARAttributeTableManager().add(arAttributeTableRender);
            });
        }
    }

    public void hideAttributeInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SARMap.getInstance().getActivity().runOnUiThread(() -> {
                // The table is found by layer name and element ID, so it is removed even if it was
                // created by another renderer for the same element.
                arAttributeTableRender = mARControl.getARAttributeTableManager().get(mARElement.getLayer().getName(), mARElement.getID());
                if (arAttributeTableRender != null) {
                    arAttributeTableRender.clear();
                    mARControl.getARAttributeTableManager().remove(arAttributeTableRender);
                }
            });
        }
    }

    public void updateAttributeStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SARMap.getInstance().getActivity().runOnUiThread(() -> {
                // Runs later on the UI thread, so the lookup sees the manager as it is at that
                // time.
                arAttributeTableRender = mARControl.getARAttributeTableManager().get(mARElement.getLayer().getName(), mARElement.getID());
                if (arAttributeTableRender != null) {
                    arAttributeTableRender.update();
                }
            });
        }
    }

    public boolean isShowAttribute() {
        // The table counts as shown only when attributes are set, a table is registered for this
        // element and its node has at least one child.
        arAttributeTableRender = mARControl.getARAttributeTableManager().get(mARElement.getLayer().getName(), mARElement.getID());
        if (attributes != null && arAttributeTableRender != null && arAttributeTableRender.getmNode().getChildren().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

}

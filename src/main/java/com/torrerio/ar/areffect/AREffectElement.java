/*
 * Wraps a scene-graph AnchorNode with a name, a time-based id, a list of child elements and an
 * optional loaded model, and every position, rotation, scale and visibility change is written
 * through to that node. The node starts with no parent. setParentNode attaches it either under an
 * AREffectView (absolute) or under another element's node (relative), and that choice decides
 * whether the getters read world or local values. setWGSCoordinates turns a geographic point into
 * an offset and a yaw around the device location. setTransformable puts the node under a
 * gesture-driven TransformableNode for a while, and when switched off it folds the gesture
 * transform back into the anchor.
 */
package com.torrerio.ar.areffect;

import android.content.Context;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.ModelRenderable;
import com.google.are.sceneform.rendering.Renderable;
import com.google.are.sceneform.utilities.Preconditions;
import com.google.are.sceneform.ux.TransformableNode;
import com.torrerio.ar.Point3D;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Scene element whose whole visible state lives in m_AnchorNode; the childs list is bookkeeping
 * only and is not mirrored in the scene graph.
 */
public class AREffectElement {
    private final String TAG = AREffectElement.class.getSimpleName();

    public enum PositionType {
        RELATIVE,
        ABSOLUTE
    }

    /**
     * Set only by loadModel(int) and read back through getResourceId.
     */
    private int resourceId;
    private String resourceUri;
    private Context m_Context;
    //阔对象的唯一标识
    private long id;
    private static long lastId = 0;
    private String objectName;
    /**
     * Last point given to setPosition or setRelativePosition, or computed by setWGSLocation; it
     * stays null until one of these runs.
     */
    private Point3D m_CurrentPoint;
    /**
     * Children added here are not reparented in the scene; the list drives lookup, removal and the
     * recursion in setVisiblity.
     */
    private ArrayList<AREffectElement> childs = new ArrayList();
    private AnchorNode m_AnchorNode;
    /**
     * Null until a setParentNode overload runs; getPosition, getRotationAngle and getScaleFactor
     * then take the local branch and getParentNode returns null.
     */
    private PositionType postionType;
    private AREffectElement m_ParentElement;
    private AREffectView m_arEffectView;
    private ModelRenderable m_ModelRenderable;
    /**
     * Set true when a model load completes or through setLoadFlag.
     */
    private boolean isLoadModelSuccess = false;
    /**
     * Index 0 maps to the node's x scale, index 1 to its z scale and index 2 to its y scale; see
     * setScaleFactor and getScaleFactor.
     */
    private float[] scales = new float[]{1f, 1f, 1f};
    //AR场景中的旋转角。以这个Quaternion为最终的旋转角。
    private Quaternion rotationAngleQuaternion = null;
    //该变量用于配合已有的旋转角的进行操作动态旋转。在本系统中不进行任何操作时的默认旋转角需要保存，以这个该旋转角作为初始值。
    private Quaternion tempRotationAngle = null;

    /**
     * The four temp fields below are all non-null only while the element is in transformable mode;
     * setTransformable checks them all to choose which branch runs.
     */
    private boolean isTransformable = false;
    private TransformableNode tempTransformableNode;
    private Vector3 tempPosition;
    private Quaternion tempRotation;
    private Vector3 tempScale;

    /**
     * 默认构造函数
     *
     * @param context
     */
    public AREffectElement(Context context) {
        // Time-based id, kept above the last one issued so that it stays unique.
        id = nextId();
        m_Context = context;
        objectName = getDefaultName();

        // The node has no parent yet, so nothing is drawn until setParentNode or setWGSCoordinates
        // attaches it.
        m_AnchorNode = new AnchorNode();// THis is template,So do not add to scene
    }

    /**
     * 构造函数，由arEffectView指定其父节点。
     *
     * @param context
     * @param arEffectView
     */
    public AREffectElement(Context context,
                           AREffectView arEffectView) {
        id = nextId();
        m_Context = context;
        objectName = getDefaultName();
        m_AnchorNode = new AnchorNode();// THis is template,So do not add to scene
        m_arEffectView = arEffectView;
    }

    /**
     * 构造函数，由arEffectView指定其父节点。AR场景中的阔对象名字由用户确定。
     *
     * @param context
     * @param arEffectView
     * @param name
     */
    public AREffectElement(Context context,
                           AREffectView arEffectView,
                           String name) {
        m_Context = context;
        objectName = name;
        id = nextId();
        m_arEffectView = arEffectView;
        m_AnchorNode = new AnchorNode();// THis is template,So do not add to scene

    }

    /**
     * 构造函数，由arEffectView指定其父节点。AR场景中的阔对象名字由用户确定。
     *
     * @param context
     * @param arEffectView
     * @param name
     * @param point3d      在AR场景中的位置
     */
    public AREffectElement(Context context,
                           AREffectView arEffectView,
                           String name,
                           Point3D point3d) {
        m_Context = context;
        id = nextId();
        objectName = name;
        m_arEffectView = arEffectView;
        m_AnchorNode = new AnchorNode();// THis is template,So do not add to scene
        // With no parent at this point, the world position written here is also the node's local
        // position.
        Vector3 worldPosition = PointConvertTool.convertToVector3(point3d);

        m_AnchorNode.setWorldPosition(worldPosition);
    }

    /**
     * 构造函数，由arEffectView指定其父节点。AR场景中的阔对象名字由用户确定。
     *
     * @param context
     * @param arEffectView
     * @param name
     * @param point3d      在AR场景中的位置
     * @param axis         x/y/z
     * @param angle        旋转角。旋转轴和旋转角为一组，共同旋转阔对象到方位上。
     */
    public AREffectElement(Context context,
                           AREffectView arEffectView,
                           String name,
                           Point3D point3d,
                           Vector axis,
                           float angle) {
        m_Context = context;
        objectName = name;
        id = nextId();
        m_arEffectView = arEffectView;
        m_AnchorNode = new AnchorNode();// THis is template,So do not add to scene
        Vector3 worldPosition = PointConvertTool.convertToVector3(point3d);

        m_AnchorNode.setWorldPosition(worldPosition);
        Vector3 rotationAxis = PointConvertTool.convertToVector3(axis.getX(), axis.getY(), axis.getZ());

        // Builds the axis-angle rotation from the converted axis and the given angle and applies
        // it as the node's world rotation.
        Quaternion r = new Quaternion(rotationAxis, angle);

        m_AnchorNode.setWorldRotation(r);
    }

    public Renderable getRenderable() {
        return m_ModelRenderable;
    }

    /**
     * Builds the simple class name followed by the local time as
     * year_month_day_hour_minute_second, so elements created within the same second get the same
     * default name.
     */
    private String getDefaultName() {
        Date date = new Date(System.currentTimeMillis());
        String name = this.TAG + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
                .format(date);
        return name;
    }

    private static synchronized long nextId() {
        lastId = Math.max(System.currentTimeMillis(), lastId + 1);
        return lastId;
    }

    public long getId() {
        return id;
    }

    private void setId(int Id) {
        this.id = Id;
    }

    /**
     * 获取当前阔对象在AR场景中的名字
     */
    public String getElementName() {
        return objectName;
    }

    /**
     * 设置当前阔对象在AR场景中的名字
     */
    public void setElementName(String name) {
        objectName = name;
    }

    /**
     * 添加一个阔
     *
     * @param Element
     * @return
     */
    public boolean addChild(AREffectElement Element) {
        // ArrayList.add accepts null and duplicates, so the method returns true in practice; the
        // child's node is not attached to this element's node.
        try {
            childs.add(Element);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 按照指定的索引获取阔
     *
     * @param index
     */
    public AREffectElement getChild(int index) {
        AREffectElement tElement = null;

        // An index outside 0..size-1 throws IndexOutOfBoundsException rather than returning null.
        tElement = childs.get(index);

        return tElement;
    }

    /**
     * 按照指定的索引移除阔对象
     *
     * @param index
     */
    public void removeChild(int index) {
        // Only the empty list is guarded; any other out-of-range index still throws from
        // ArrayList.remove.
        if (childs.size() == 0) {
            return;
        }
        childs.remove(index);
    }

    /**
     * 按照指定的标识移除阔对象
     *
     * @param id
     */
    public void removeChild(long id) {
        if (childs.size() == 0) {
            return;
        }

        for (int i = 0; i < childs.size(); i++) {
            AREffectElement tElement = childs.get(i);
            if (tElement.getId() == id) {
                childs.remove(i);
                // Steps back so the element that shifted into slot i is also checked; every child
                // with the id is removed, not just the first.
                i--;
            }
        }
    }

    /**
     * 按照指定的名字移除阔对象
     *
     * @param name
     */
    public void removeChild(String name) {
        if (childs.size() == 0) {
            return;
        }
        for (int i = 0; i < childs.size(); i++) {
            // Objects.equals lets a null name match children whose name is null.
            if (Objects.equals(childs.get(i).getElementName(), name)) {
                childs.remove(i);
                i--;
            }
        }
    }

    public void clearAllChilds() {
        childs.clear();
    }

    /**
     * 获取所有的阔对象
     *
     * @return
     */
    public ArrayList<AREffectElement> getAllChilds() {
        // Returns the live list, so a caller's edits change this element's children directly.
        return childs;
    }

    /**
     * Appends in the given order without checking for duplicates.
     */
    public void addChilds(ArrayList<AREffectElement> allShips) {
        int count = allShips.size();
        for (int i = 0; i < count; i++) {
            childs.add(allShips.get(i));
        }
    }

    /**
     * 获取当前对象的子阔对象总数
     *
     * @return
     */
    public int getChildCount() {
        return childs.size();
    }

    /**
     * Collects every child whose name equals the argument and returns an empty list when none
     * match; names are compared with Objects.equals, so a null name matches a null name.
     */
    public ArrayList<AREffectElement> getChild(String name) {
        ArrayList arrayList = new ArrayList();

        int count = childs.size();
        for (int i = 0; i < count; i++) {
            AREffectElement tAREffectElement = childs.get(i);
            if (Objects.equals(tAREffectElement.getElementName(), name)) {
                arrayList.add(childs.get(i));
            }
        }

        return arrayList;
    }

    /**
     * Returns the first child with the id, or null.
     */
    public AREffectElement getChild(long id) {
        int count = childs.size();

        for (int i = 0; i < count; i++) {
            AREffectElement tAR_SuperShip = childs.get(i);
            if (tAR_SuperShip.getId() == id) {
                return childs.get(i);
            }
        }
        return null;
    }

    /**
     * 获取当前阔对象在AR场景中的位置
     *
     * @return
     */
    public Point3D getPosition() {
        // In transformable mode the gesture node holds the live pose, so its world or local
        // position is read according to postionType; otherwise the stored point is returned as it
        // was set.
        if (tempTransformableNode != null) {
            if (this.postionType == PositionType.ABSOLUTE) {
                return PointConvertTool.convertToPoint3D(tempTransformableNode.getWorldPosition());
            }
            return PointConvertTool.convertToPoint3D(tempTransformableNode.getLocalPosition());
        }
        return m_CurrentPoint;
    }

    /**
     * 设置当前阔对象在AR场景中的位置
     *
     * @param point3D
     */
    public void setPosition(Point3D point3D) {
        m_CurrentPoint = point3D;
        // Writes a world position whatever the current parent is, while m_CurrentPoint keeps the
        // raw input.
        m_AnchorNode.setWorldPosition(PointConvertTool.convertToVector3(point3D));
    }

    /**
     * Sets wgs coordinates.
     */
    public void setWGSCoordinates(AREffectView arEffectView, Location point) {
        // Uses the given view when there is one and stores it; otherwise it falls back to the
        // stored view. Either way the node is attached absolutely, the device location becomes the
        // origin, and the bearing and distance to the point are passed on with the view's azimuth.
        Location center;
        if (arEffectView == null) {
            Preconditions.checkNotNull(m_arEffectView, "arEffectView is null.");
            setParentNode(m_arEffectView);
            center = m_arEffectView.getDeviceLocation();
        } else {
            setParentNode(arEffectView);
            center = arEffectView.getDeviceLocation();
            m_arEffectView = arEffectView;
        }
        Preconditions.checkNotNull(center, "deviceLocation is null.");
        double angle = LocationConvertTool.bearing(center.getLon(), center.getLat(), point.getLon(), point.getLat());
        double dis = LocationConvertTool.distance(center.getLon(), center.getLat(), point.getLon(), point.getLat());
        setWGSLocation(angle, m_arEffectView.getAzimuth(), dis, center.getHeight(), point.getHeight());
    }

    /**
     * Set wgs location.
     *
     * @param angle         the angle
     * @param azimuth       the azimuth
     * @param distance      the distance
     * @param centerHeight  the center height
     * @param currentHeight the current height
     */
    private void setWGSLocation(double angle, float azimuth, double distance, double centerHeight, double currentHeight) {
        //The angle between the north direction and azimuth
        double roate = azimuth;

        //The angle between the north direction and current location
        double currentangle = angle;
        //The angle between current location and azimuth
        double retateAngle = currentangle - roate;
        //当前物玩相对于镜头的位置
        Vector3 rotationAxis = new Vector3(0, 1, 0);
        // Yaw about the vertical axis by the bearing relative to the camera heading, negated; e.g.
        // bearing 90 and azimuth 30 give retateAngle 60 and a rotation of -60.
        rotationAngleQuaternion = new Quaternion(rotationAxis, (float) -retateAngle);
        // Same example with distance 100: x = sin 60 × 100 ≈ 86.6 and y = cos 60 × 100 = 50; z is
        // the height difference between the point and the device.
        float xpos = (float) (Math.sin(Math.toRadians(retateAngle)) * distance);
        float ypos = (float) (Math.cos(Math.toRadians(retateAngle)) * distance);
        float zpos = (float) (currentHeight - centerHeight);

        m_CurrentPoint = new Point3D(xpos, ypos, zpos);
        m_AnchorNode.setWorldPosition(PointConvertTool.convertToVector3(m_CurrentPoint));
        // The yaw is also kept in rotationAngleQuaternion, and setRotationAngle uses it as its
        // base.
        m_AnchorNode.setWorldRotation(rotationAngleQuaternion);



    }

    /**
     * Returns the stored point in every mode and never reads the gesture node, unlike getPosition.
     */
    public Point3D getRelativePosition() {
        return m_CurrentPoint;
    }

    /**
     * 设置当前阔对象在AR场景中的相对位置
     *
     * @param localPoint3D
     */
    public void setRelativePosition(Point3D localPoint3D) {
        m_CurrentPoint = localPoint3D;
        // Local to whatever parent the node has now, so the result depends on the earlier
        // setParentNode call.
        m_AnchorNode.setLocalPosition(PointConvertTool.convertToVector3(localPoint3D));
    }

    /**
     * 获取当前阔对象在AR场景中的旋转轴
     *
     * @return
     */
    public Vector getRotationAxis() {
        Quaternion quaternion = m_AnchorNode.getWorldRotation();

        // Builds the Vector from the world rotation quaternion's x, negated z and y components, in
        // that order; w is not used.
        return new Vector((quaternion.x),
                (-quaternion.z),
                (quaternion.y));
    }

    /**
     * 获取当前阔对象在AR场景中的旋转角
     *
     * @return
     */
    public float getRotationAngle() {
        // The quaternion's w component is cos(angle/2) for a unit quaternion, so the angle in
        // degrees, as setRotationAngle takes it, is 2·acos(w); e.g. w = 0.707 gives 90°.
        if (tempTransformableNode != null) {
            Quaternion quaternion;
            if (postionType == PositionType.ABSOLUTE) {
                quaternion = tempTransformableNode.getWorldRotation();
            } else {
                quaternion = tempTransformableNode.getLocalRotation();
            }
            return (float) Math.toDegrees(2 * Math.acos(quaternion.w));
        }
        return (float) Math.toDegrees(2 * Math.acos(m_AnchorNode.getWorldRotation().w));
    }

    /**
     * 设置当前阔对象在AR场景中的旋转角
     *
     * @param axis  //旋转轴
     * @param angle //旋转角
     */
    public void setRotationAngle(Vector axis, float angle) {
        // The new axis-angle rotation is left-multiplied by the WGS yaw if there is one, so each
        // call sets R·q. The result is written as the world rotation and kept in
        // tempRotationAngle.
        com.google.are.sceneform.math.Vector3 rotationAxis = PointConvertTool.convertToVector3(axis.getX(), axis.getY(), axis.getZ());
        Quaternion r2 = new Quaternion(rotationAxis, angle);

        if (rotationAngleQuaternion != null) {
            r2 = Quaternion.multiply(rotationAngleQuaternion, r2);

        }
        m_AnchorNode.setWorldRotation(r2);
        tempRotationAngle = r2;

    }

    /**
     * 获取当前阔对象在AR场景中的对比例尺
     *
     * @return
     */
    public float[] getScaleFactor() {
        // In transformable mode the array is refreshed from the gesture node's scale times the
        // saved scale kept on the anchor, using the same index
        // order as setScaleFactor, with y going to index 2 and z to index 1. The same array
        // instance is always returned, so callers who edit it change internal state.
        if (tempTransformableNode != null) {
            Vector3 vector3 = null;
            if (postionType == PositionType.ABSOLUTE) {
                vector3 = tempTransformableNode.getWorldScale();
            } else {
                vector3 = tempTransformableNode.getLocalScale();
            }
            scales[0] = vector3.x * tempScale.x;
            scales[2] = vector3.y * tempScale.y;
            scales[1] = vector3.z * tempScale.z;
        }
        return scales;
    }

    /**
     * 设置当前阔对象在AR场景中的对比例尺
     *
     * @param scale
     */
    public void setScaleFactor(float[] scale) {
        // Keeps the caller's array by reference and needs at least three entries; e.g. {1, 2, 3}
        // gives a node scale of (1, 3, 2).
        scales = scale;

        m_AnchorNode.setWorldScale(new Vector3(scales[0], scales[2], scales[1]));
    }

    public AREffectView getArEffectView() {
        return m_arEffectView;
    }

    public void setArEffectView(AREffectView value) {
        this.m_arEffectView = value;

    }

    PositionType getPostionType() {
        return postionType;
    }

    /**
     * Exact class-name match, so subclasses of AREffectGestureView take the plain branch. When the
     * gesture view's shared node exists, it is selected and becomes the parent, so view-level
     * drags and pinches move this element. Otherwise the view's parent node is used. Both paths
     * mark the element ABSOLUTE.
     */
    public void setParentNode(AREffectView arEffectView) {
        // 手势视图存在可变换节点时，挂到该节点下
        if (arEffectView.getClass().getName().equals(AREffectGestureView.class.getName())) {
            TransformableNode temp = ((AREffectGestureView) arEffectView).getTransformableNode();
            if (temp != null) {
                temp.select();
                m_AnchorNode.setParent(temp);
            } else {
                m_AnchorNode.setParent(arEffectView.getParentNode());
            }

        } else {
            m_AnchorNode.setParent(arEffectView.getParentNode());
        }
        postionType = PositionType.ABSOLUTE;

    }

    /**
     * Attaches in the scene graph only; the parent's childs list is not updated.
     */
    public void setParentNode(AREffectElement parent) {
        m_AnchorNode.setParent(parent.getAnchorNode());
        m_ParentElement = parent;
        postionType = PositionType.RELATIVE;
    }

    /**
     * Returns the parent element or the view depending on the last setParentNode overload, and
     * null if neither has run.
     */
    public Object getParentNode() {
        if (postionType == PositionType.RELATIVE) {
            return m_ParentElement;
        } else if (postionType == PositionType.ABSOLUTE) {
            return m_arEffectView;
        } else {
            return null;
        }

    }

    AnchorNode getAnchorNode() {
        return m_AnchorNode;
    }

    /**
     * The old node is replaced outright, along with its parent, transform and renderable.
     */
    protected void setAnchorNode(AnchorNode anchorNode) {
        m_AnchorNode = anchorNode;
    }

    /**
     * 设置当前阔对象在AR场景中的可见性
     *
     * @param visiblity
     */
    public void setVisiblity(boolean visiblity) {
        // Disabling the node also hides its scene-graph children; the loop below also reaches
        // children in the childs list, which need not be attached under this node.
        m_AnchorNode.setEnabled(visiblity);

        if (childs.size() == 0) return;

        for (AREffectElement childElement : childs) {
            childElement.setVisiblity(visiblity);
        }
    }

    /**
     * 获取当前阔对象在AR场景中的可见性
     *
     * @return
     */
    public boolean isVisible() {
        return m_AnchorNode.isEnabled();
    }

    /**
     * 为当前阔渲染3D模型
     *
     * @param sfbUri
     */
    public void loadModel(String sfbUri) {
        // The build is asynchronous and only the success path is chained, so getRenderable keeps
        // its old value (null at first) until the future completes.
        Preconditions.checkNotNull(sfbUri);
        ModelRenderable.Builder builder = ModelRenderable.builder().setSource(m_Context, Uri.parse(sfbUri));
        builder.setIsFilamentGltf(true);

        CompletableFuture<ModelRenderable> stage = builder.build();
        stage.thenAccept(new Consumer<ModelRenderable>() {
            public void accept(ModelRenderable modelRenderable) {
                m_ModelRenderable = modelRenderable;
                m_AnchorNode.setRenderable(m_ModelRenderable);
                isLoadModelSuccess = true;
            }
        });
    }

    /**
     * 为当前阔渲染3D模型
     *
     * @param resourceId
     */
    public void loadModel(int resourceId) {
        this.resourceId = resourceId;

        // Same glTF build as the URI overload, with the source taken from an Android resource id.
        ModelRenderable.Builder builder = ModelRenderable.builder().setSource(m_Context, resourceId);
        builder.setIsFilamentGltf(true);
        CompletableFuture<ModelRenderable> stage = builder.build();
        // thenApply through setRenderable has the same effect as the thenAccept callback in the
        // URI overload.
        stage.thenApply((ModelRenderable modelRenderable) ->

        {
            return setRenderable(modelRenderable);
        });

    }

    protected ModelRenderable getModelRenderable() {


        return m_ModelRenderable;
    }

    private ModelRenderable setRenderable(ModelRenderable modelRenderable) {
        m_ModelRenderable = modelRenderable;
        m_AnchorNode.setRenderable(m_ModelRenderable);
        isLoadModelSuccess = true;


        return m_ModelRenderable;
    }

    protected int getResourceId() {
        return resourceId;
    }

    /**
     * Lets subclasses force the load flag without a load.
     */
    protected void setLoadFlag(boolean isLoadSuccess) {
        isLoadModelSuccess = isLoadSuccess;
    }


    public boolean isTransformable() {
        return isTransformable;
    }

    /**
     * Switching off folds the gesture node's scale and rotation into the saved transform and
     * re-attaches the anchor absolutely. Switching on saves the anchor's world transform and wraps
     * the anchor in a new TransformableNode. Each branch runs only when all four temp fields are
     * in the matching state (all set, or all null) and a view is given; otherwise only the flag
     * changes.
     */
    public void setTransformable(AREffectGestureView arEffectView, boolean transformable) {
        isTransformable = transformable;
        if (!transformable && arEffectView != null && tempTransformableNode != null && tempScale != null && tempRotation != null && tempPosition != null) {
            arEffectView.removeTouchListener();
            Vector3 transformableNodeSacle = tempTransformableNode.getWorldScale();
            Quaternion transformableNodeRotation = tempTransformableNode.getWorldRotation();

            // Example: a saved scale of (2,2,2) and a pinch that made the gesture node's world
            // scale (1.5,1.5,1.5) give (3,3,3).
            tempScale.x = tempScale.x * transformableNodeSacle.x;
            tempScale.y = tempScale.y * transformableNodeSacle.y;
            tempScale.z = tempScale.z * transformableNodeSacle.z;
            // Restores the view's shared node, so setParentNode below attaches the anchor under it
            // rather than under the element's own gesture node.
            arEffectView.setTransformableNode();
            setParentNode(arEffectView);
            // World values are written after reparenting so the parent change does not shift the
            // final pose.
            m_AnchorNode.setWorldPosition(tempTransformableNode.getWorldPosition());
            m_AnchorNode.setWorldScale(tempScale);
            m_AnchorNode.setWorldRotation(Quaternion.multiply(transformableNodeRotation, tempRotation));
            tempTransformableNode = null;
            tempPosition = null;
            tempRotation = null;
            tempScale = null;
        } else {
            if (transformable && arEffectView != null && tempTransformableNode == null && tempScale == null && tempRotation == null && tempPosition == null) {
                m_arEffectView = arEffectView;
                tempPosition = m_AnchorNode.getWorldPosition();
                tempScale = m_AnchorNode.getWorldScale();
                tempRotation = m_AnchorNode.getWorldRotation();
                // Each element gets its own node, but it shares the view's TransformationSystem,
                // so the two-finger gestures routed by onPeekTouch act on it while it is selected.
                final TransformableNode transformableNode = new TransformableNode(arEffectView.getTransformationSystem());
                arEffectView.addTouchListener();
                transformableNode.setParent(arEffectView.getParentNode());
                transformableNode.setWorldPosition(tempPosition);
                tempTransformableNode = transformableNode;
                m_AnchorNode.setParent(transformableNode);
                // Zero offset keeps the anchor exactly on the gesture node; the saved rotation and
                // scale stay on the anchor, so the gesture node's own transform holds only the
                // user's changes.
                m_AnchorNode.setLocalPosition(new Vector3(0f,0f,0f));
                m_AnchorNode.setLocalRotation(tempRotation);
                m_AnchorNode.setLocalScale(tempScale);
                arEffectView.addElementDragGestureDetector(
                        new GestureDetector(m_Context, new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                                // Only a selected node follows the drag; the view's slope-based
                                // step is applied starting from the node's current world position.
                                if (transformableNode.isSelected()) {
                                    Point3D tempPoint3D = PointConvertTool.convertToPoint3D(transformableNode.getWorldPosition());

                                    tempPoint3D = arEffectView.dragCalculationMethod(e1,e2,distanceX,distanceY,tempPoint3D);
                                    transformableNode.setWorldPosition(PointConvertTool.convertToVector3(tempPoint3D));
                                }
                                return super.onScroll(e1, e2, distanceX, distanceY);
                            }
                        })
                );
                // Selecting makes this node the target of pinch and twist gestures.
                transformableNode.select();
            }
        }
    }

}

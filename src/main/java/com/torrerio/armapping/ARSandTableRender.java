/*
 * Renders a sand table as one parent node holding a child node per visible ARModel, loading each
 * model's glTF asynchronously and keeping the children in step with the model list. draw builds
 * the children, while update reapplies each model's stored transform and then diffs the visible
 * list to add or drop nodes. alignChildren packs the children in a row. Selecting a child by tap
 * or by index sends move, rotate and scale to that child instead of the whole table, until the
 * selection is committed, cancelled or removed. Taps in browse modes toggle a 2D text panel beside
 * the tapped model.
 */
package com.torrerio.armapping;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.are.sceneform.Node;
import com.google.are.sceneform.collision.Box;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.Color;
import com.google.are.sceneform.rendering.MaterialFactory;
import com.google.are.sceneform.rendering.ModelRenderable;
import com.google.are.sceneform.rendering.Renderable;
import com.google.are.sceneform.rendering.ShapeFactory;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.component.InfoLine;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARModel;
import com.torrerio.data.ARSandTable;
import com.torrerio.rnsupermap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导览沙盘的渲染
 */
public class ARSandTableRender extends ARPOIRender {

    /**
     * Maps each model to its scene node. A node is added here before its renderable finishes
     * loading, so a node without a renderable can exist.
     */
    private final HashMap<ARModel, Node> children = new HashMap<>();
    /**
     * Models currently shown, in display order. It is also the lock for every pass over the
     * children, and it is refilled in place so that lock object never changes.
     */
    private final ArrayList<ARModel> mCurrentModels;
    /**
     * Natural width in pixels of the last info panel measured in showInfo.
     */
    private int layoutWidth;

    public ARSandTableRender(Context context, ARControl ARControl, ARSandTable sandTable) {
        super(context, ARControl, sandTable);
        mCurrentModels = sandTable.getVisibleModels();
    }

    @Override
    public void draw() {
        super.draw();
        attachToNode(null);
        initForm();
        updateStyle();
        // Children are built last, after the table's own style is applied, and each one is
        // parented to renderNode.
        initModelRenderable();
    }

    private void initModelRenderable() {
        synchronized (mCurrentModels) {
            for (ARModel model : mCurrentModels) {
                renderChild(model);
            }
        }
    }

    /**
     * The node goes into children right away so later updates can move or remove it while the glTF
     * still loads. The renderable and tap listener arrive in the future's callback, and below
     * Android N the node stays empty.
     */
    private void renderChild(final ARModel model) {
        final Node node = initChildNode(model);
        children.put(model, node);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ModelRenderable.builder()
                    .setSource(mContext, Uri.parse(model.getModelPath()))
                    .setIsFilamentGltf(true)
                    .build()
                    .thenAccept(renderable -> attach(renderable, model, node));
        }
    }

    /**
     * Copies the model's stored local position, Euler rotation and scale onto a new node under
     * renderNode; resetChildren applies the same mapping to existing nodes.
     */
    private Node initChildNode(ARModel model) {
        Node childNode = new Node();
        childNode.setParent(renderNode);
        childNode.setLocalPosition(new Vector3((float) model.getX(), (float) model.getY(), (float) model.getZ()));
        childNode.setLocalRotation(Quaternion.eulerAngles(new Vector3((float) model.getRotateX(),
                (float) model.getRotateY(), (float) model.getRotateZ())));
        childNode.setLocalScale(new Vector3((float) model.getScaleX(), (float) model.getScaleY(),
                (float) model.getScaleZ()));
        return childNode;
    }

    private void attach(Renderable renderable, final ARModel model, final Node node) {
        node.setRenderable(renderable);
        // Taps are wired only once the model is loaded, so empty nodes never trigger selection.
        node.setOnTapListener((hitTestResult, motionEvent) -> onModelTouch(node, model));
    }

    @Override
    public void update(ARElement ARElement) {
        super.update(ARElement);
        // Transforms are reapplied first so that surviving nodes take the element's latest values;
        // checkModelList then only creates or drops nodes.
        resetChildren();
        checkModelList();
    }

    /**
     * Diffs the old list against the table's current visible models using equals. Example: old
     * [A,B] and new [B,C] give remove [A] and add [C]. The list becomes [B,C], A's node is
     * detached and dropped from children, and C is loaded through renderChild.
     */
    private void checkModelList() {
        synchronized (mCurrentModels) {
            ArrayList<ARModel> removeModels = new ArrayList<>();
            ArrayList<ARModel> addModels = new ArrayList<>();
            ArrayList<ARModel> visibleModels = ((ARSandTable) mARElement).getVisibleModels();
            for (ARModel model : mCurrentModels) {
                if (!visibleModels.contains(model)) {
                    removeModels.add(model);
                }
            }
            for (ARModel model : visibleModels) {
                if (!mCurrentModels.contains(model)) {
                    addModels.add(model);
                }
            }
            // The list is refilled before nodes are built so the order follows the new visible
            // list, which alignChildren and the index-based calls rely on.
            mCurrentModels.clear();
            mCurrentModels.addAll(visibleModels);
            for (ARModel model : removeModels) {
                Node node = children.get(model);
                // A node may already be detached, for example by removeSelectedInnerNode, so it is
                // only removed while it still has a parent.
                if (node != null && node.getParent() != null) {
                    node.getParent().removeChild(node);
                }
                children.remove(model);
            }
            for (ARModel model : addModels) {
                renderChild(model);
            }
        }
    }

    private void resetChildren() {
        for (Map.Entry<ARModel, Node> entry : children.entrySet()) {
            Node node = entry.getValue();
            ARModel element = entry.getKey();
            node.setLocalPosition(new Vector3((float) element.getX(), (float) element.getY(), (float) element.getZ()));
            node.setLocalRotation(Quaternion.eulerAngles(new Vector3((float) element.getRotateX(),
                    (float) element.getRotateY(), (float) element.getRotateZ())));
            node.setLocalScale(new Vector3((float) element.getScaleX(), (float) element.getScaleY(),
                    (float) element.getScaleZ()));
        }
    }

    @Override
    void updateStyle() {
        // Outside the bounds the world scale is zero, which hides the table and its children
        // without removing them. Inside, the element's scale is multiplied by customScale on each
        // axis.
        if (inBounds) {
            node.setWorldScale(new Vector3((float) mARElement.getScaleX() * customScale.x,
                    (float) mARElement.getScaleY() * customScale.y,
                    (float) mARElement.getScaleZ() * customScale.z));
        } else {
            node.setWorldScale(Vector3.zero());
        }
    }

    /**
     * 根据方向吸附模型。
     * 实现思路：
     * 逐个对比模型，得到差值，拿着差值进行了四次中心偏移，实现模型吸附的功能。
     * 第一次偏移：1号节点模型的中心和0号节点模型的中心对齐。（因为0号不需要移动所以不需要偏移）
     * 第二次偏移：1号节点模型沿着方向在对齐基础之上移动了模型的一半长度。
     * 第三次偏移：1号节点模型沿着方向在对齐且移动0、1号模型的一半长度基础上又移动一边间距。（保证了模型之间的间隙）
     * 第四次偏移：沿着方向移动1号模型的一半。（这次偏移是为了保证模型的局部原点在正确的位置）
     *
     * @param direction 方向
     * @param padding   模型间的间隙
     */
    public void alignChildren(Vector3 direction, float padding) {
        synchronized (mCurrentModels) {
            // Each child is placed against the one before it, so index 0 stays fixed and the row
            // grows from it; fewer than two models changes nothing.
            for (int i = 0; i < mCurrentModels.size(); i++) {
                if (i != 0) {
                    alignChild(mCurrentModels.get(i), mCurrentModels.get(i - 1), direction, padding);
                }
            }
        }
    }

    private void alignChild(ARModel child, ARModel parent, Vector3 reverseDirection, float padding) {
        // Both nodes' renderables must be loaded, because their collision boxes give the sizes.
        // Example: parent at x 0 with no box offset, rotated half size 1 and scale 1; child
        // rotated half size 0.5 and scale 2; padding 0.1; direction (1,0,0). Then x = 0 + (1*1 +
        // 0.5*2 + 0.1)*1 = 2.1, and the child's rotated box offset is subtracted from that to get
        // its origin.
        Node parentNode = children.get(parent);
        Box box = (Box) parentNode.getRenderable().getCollisionShape();
        Quaternion rotation = parentNode.getLocalRotation();
        Vector3 center = getRotatedBoxSize(box, rotation).scaled(0.5f); // 获取包围盒大小的一半
        Vector3 localCenterOffset = Quaternion.rotateVector(rotation, box.getCenter());
        Vector3 parentScale = parentNode.getLocalScale();
        // Parent's box center in table space: its stored position plus the rotated box center.
        Vector3 parentPosition = new Vector3(
                (float) parent.getX() + localCenterOffset.x, (float) parent.getY() + localCenterOffset.y,
                (float) parent.getZ() + localCenterOffset.z);

        Node childNode = children.get(child);
        Box childBBox = (Box) childNode.getRenderable().getCollisionShape();
        Quaternion childRotation = childNode.getLocalRotation();
        Vector3 childCenter = getRotatedBoxSize(childBBox, childRotation).scaled(0.5f);
        Vector3 childLocalCenterOffset = Quaternion.rotateVector(childRotation, childBBox.getCenter());
        Vector3 childScale = childNode.getLocalScale();
        // The direction is normalized, but each axis uses that axis's own half sizes, so a
        // diagonal direction moves by a different amount on each axis.
        Vector3 dir = reverseDirection.normalized();

        float x = parentPosition.x + (center.x * parentScale.x + childCenter.x * childScale.x + padding) * dir.x;
        float y = parentPosition.y + (center.y * parentScale.y + childCenter.y * childScale.y + padding) * dir.y;
        float z = parentPosition.z + (center.z * parentScale.z + childCenter.z * childScale.z + padding) * dir.z;
        Vector3 vector3 = Vector3.subtract(new Vector3(x, y, z), childLocalCenterOffset);
        childNode.setLocalPosition(vector3);
        // Written back to the model so a later resetChildren or save keeps the aligned position.
        child.setX(vector3.x);
        child.setY(vector3.y);
        child.setZ(vector3.z);
    }

    /**
     * 获取旋转之后包围盒的大小
     */
    private Vector3 getRotatedBoxSize(Box box, Quaternion rotation) {
        // Rotates the eight box corners and takes their axis-aligned span, giving the size of the
        // box that encloses the rotated box. Example: a 2×1×1 box turned 90° about Y yields 1×1×2.
        Vector3 center = box.getCenter();
        Vector3 size = box.getExtents();
        Vector3 point1 = new Vector3(center.x - size.x, center.y - size.y, center.z - size.z);
        Vector3 point2 = new Vector3(center.x - size.x, center.y - size.y, center.z + size.z);
        Vector3 point3 = new Vector3(center.x - size.x, center.y + size.y, center.z - size.z);
        Vector3 point4 = new Vector3(center.x - size.x, center.y + size.y, center.z + size.z);
        Vector3 point5 = new Vector3(center.x + size.x, center.y - size.y, center.z - size.z);
        Vector3 point6 = new Vector3(center.x + size.x, center.y - size.y, center.z + size.z);
        Vector3 point7 = new Vector3(center.x + size.x, center.y + size.y, center.z - size.z);
        Vector3 point8 = new Vector3(center.x + size.x, center.y + size.y, center.z + size.z);
        point1 = Quaternion.rotateVector(rotation, point1);
        point2 = Quaternion.rotateVector(rotation, point2);
        point3 = Quaternion.rotateVector(rotation, point3);
        point4 = Quaternion.rotateVector(rotation, point4);
        point5 = Quaternion.rotateVector(rotation, point5);
        point6 = Quaternion.rotateVector(rotation, point6);
        point7 = Quaternion.rotateVector(rotation, point7);
        point8 = Quaternion.rotateVector(rotation, point8);
        ArrayList<Vector3> points = new ArrayList<>();
        points.add(point1);
        points.add(point2);
        points.add(point3);
        points.add(point4);
        points.add(point5);
        points.add(point6);
        points.add(point7);
        points.add(point8);
        // Seeded with the first corner, so the loop starts at index 1.
        float maxX = point1.x, minX = point1.x;
        float maxY = point1.y, minY = point1.y;
        float maxZ = point1.z, minZ = point1.z;
        for (int i = 1; i < points.size(); i++) {
            Vector3 point = points.get(i);
            maxX = Math.max(maxX, point.x);
            minX = Math.min(minX, point.x);
            maxY = Math.max(maxY, point.y);
            minY = Math.min(minY, point.y);
            maxZ = Math.max(maxZ, point.z);
            minZ = Math.min(minZ, point.z);
        }
        return new Vector3(maxX - minX, maxY - minY, maxZ - minZ);
    }

    void appointChildNode(int childIndex) {
        synchronized (mCurrentModels) {
            // childIndex must lie within mCurrentModels; the selection only changes when that
            // model already has a node.
            ARModel arModel = mCurrentModels.get(childIndex);
            Node selectNode = children.get(arModel);
            if (selectNode != null) {
                mSelectChildNode = selectNode;
                mSelectChildElement = arModel;
            }
        }

    }

    /**
     * Saves the whole sand table, including child values that move, rotate, scale or alignChildren
     * wrote into the models, then ends the child selection.
     */
    void commitChildChanges() {
        ((ARSandTable) mARElement).save();
        mSelectChildNode = null;
        mSelectChildElement = null;
    }

    void cancelChildChanges() {
        mSelectChildNode = null;
        mSelectChildElement = null;
    }

    /**
     * 模型的点击事件分发
     */
    private boolean onModelTouch(Node node, ARModel element) {
        // A touch claimed by the element itself clears any child selection first. Otherwise,
        // SELECT_NODE selects the child only when the listener, the visible and selectable layer
        // and the selected table all hold. NULL and DEDUCTION toggle the info panel, and other
        // actions return false so the tap is not consumed.
        if (onARElementTouch()) {
            mSelectChildNode = null;
            mSelectChildElement = null;
            return true;
        }
        if (mARControl.getAction() == ARAction.SELECT_NODE) {
            if (mTouchListener != null && mARElement.getLayer().isVisible() && mARElement.getLayer().isSelectable() &&
                    mARControl.getARSandTableManager().isSelectedSandTable((ARSandTable) mARElement)) {
                mSelectChildNode = node;
                mSelectChildElement = element;
                onSelect(mCurrentModels.indexOf(element));
                return true;
            }
        } else if (mARControl.getAction() == ARAction.NULL || mARControl.getAction() == ARAction.DEDUCTION) {
            showInfo(element);
            return true;
        }
        return false;
    }

    /**
     * 移除当前选中的子模型节点
     */
    @Override
    public void removeSelectedInnerNode() {
        if (mSelectChildNode != null) {
            ((Activity) mContext).runOnUiThread(() -> {
                // Checked again inside the UI runnable because the selection may be cleared before
                // it runs.
                if (mSelectChildNode != null) {
                    mSelectChildNode.getParent().removeChild(mSelectChildNode);
                    for (Map.Entry<ARModel, Node> entry : children.entrySet()) {
                        Node node = entry.getValue();
                        ARModel element = entry.getKey();
                        if (node == mSelectChildNode) {
                            children.remove(element);
                            ((ARSandTable) mARElement).removeARModel(element);
                            // Breaking right after the removal is required: continuing to iterate
                            // a HashMap after remove throws ConcurrentModificationException.
                            break;
                        }
                    }
                    mSelectChildNode = null;
                    mSelectChildElement = null;
                }
            });
        }
    }

    @Override
    void move(double x, double y, double z) {
        if (mSelectChildNode != null) {
            // The new point is a world position, while the model stores a position local to the
            // table, so the value is read back from the node after setting it.
            mSelectChildNode.setWorldPosition(new Vector3((float) x, (float) y, (float) z));
            mSelectChildElement.setX(mSelectChildNode.getLocalPosition().x);
            mSelectChildElement.setY(mSelectChildNode.getLocalPosition().y);
            mSelectChildElement.setZ(mSelectChildNode.getLocalPosition().z);
        } else {
            super.move(x, y, z);
        }
    }

    @Override
    void rotate(double rotateX, double rotateY, double rotateZ) {
        if (mSelectChildNode != null) {
            mSelectChildElement.setRotateX(rotateX);
            mSelectChildElement.setRotateY(rotateY);
            mSelectChildElement.setRotateZ(rotateZ);
            // Child rotation is stored as Euler angles and applied as local rotation, the same
            // mapping as initChildNode.
            mSelectChildNode.setLocalRotation(Quaternion.eulerAngles(new Vector3((float) rotateX, (float) rotateY,
                    (float) rotateZ)));
        } else {
            super.rotate(rotateX, rotateY, rotateZ);
        }
    }

    @Override
    void scale(double x, double y, double z) {
        if (mSelectChildNode != null) {
            mSelectChildElement.setScaleX(x);
            mSelectChildElement.setScaleY(y);
            mSelectChildElement.setScaleZ(z);
            // Child scale is local to the table and replaces the old scale rather than multiplying
            // it.
            mSelectChildNode.setLocalScale(new Vector3((float) x, (float) y, (float) z));
        } else {
            super.scale(x, y, z);
        }
    }

    /**
     * 点击一个模型，需要给出附加信息。有的时候附加信息需要2D布局（即点击某物体后，点击位置的界面，而不是固定的界面）。
     * 实现2D布局分两步，首先需要给出插头，即ViewRenderable；其次需要给出2D视图挂载的的节点（即设置好摄像机跟随，即可实现把ViewRenderable给他，就可以显示2D界面）。
     */
    private void showInfo(ARModel element) {
        // 给子节点挂载渲染模型，实现点击物体出现2D文字（非PopupWindow等）。
        Node mainNode = children.get(element);
        String info = element.getModelInfo();
        // Models without info text never show a panel.
        if (info == null || info.equals("")) {
            return;
        }

        List<Node> children = mainNode.getChildren();
        // Acts as a toggle: existing info nodes are removed and nothing new is built, so a second
        // tap hides the panel.
        if (children.size() > 0) {
            for (int i = children.size() - 1; i > -1; i--) {
                mainNode.removeChild(children.get(i));
            }
        } else {
            int index = mCurrentModels.indexOf(element);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 文字布局
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.ar_info_view, null);
                InfoLine infoLine = layout.findViewById(R.id.ar_info_view);
                TextView textView = layout.findViewById(R.id.ar_info_text);

                // Even indexes get a right-to-left line and right alignment, odd ones
                // left-to-right and left alignment. Example: index 0 gives isRight true, and
                // attachInfoWith2DLine places the panel at minus a third of the box width.
                boolean isRight = index % 2 == 0; // 根据当前点击的模型的序号，来确定从哪边指向模型。

                if (isRight) {
                    infoLine.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    infoLine.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }

                if (info != null && !info.equals("")) {
                    // Turns literal backslash-t, backslash-r and backslash-n pairs in the stored
                    // text into real tab, carriage return and newline characters.
                    textView.setText(info.replaceAll("\\\\t", "\t")
                            .replaceAll("\\\\r", "\r")
                            .replaceAll("\\\\n", "\n"));
                } else {
                    return;
                }
                // A measure spec of 0 is UNSPECIFIED, so the width is the layout's natural width.
                layout.measure(0, 0);
                layoutWidth = layout.getMeasuredWidth();
                ViewRenderable.Builder builder = ViewRenderable.builder().setView(mContext, layout);
                builder.setHorizontalAlignment(isRight ? ViewRenderable.HorizontalAlignment.RIGHT :
                        ViewRenderable.HorizontalAlignment.LEFT)
                        .setVerticalAlignment(ViewRenderable.VerticalAlignment.BOTTOM)
                        .build()
                        .thenAccept(viewRenderable -> attachInfoWith2DLine(mainNode, viewRenderable, isRight));
            }
        }
    }

    private void attachInfoWith2DLine(Node parent, ViewRenderable viewRenderable, boolean isRight) {
        Node infoNode = new Node();

        // Shadow casting is off so the flat panel throws no shadow on the scene.
        viewRenderable.setShadowCaster(false);
        infoNode.setRenderable(viewRenderable);
        infoNode.setParent(parent);
        // Offsets use the parent's collision box size in its local units: a third of the width to
        // one side, half the depth to the front, at origin height. Example: a box 0.6 wide and 0.4
        // deep gives (-0.2, 0, 0.2) when isRight is true.
        Vector3 boxSize = ((Box) parent.getRenderable().getCollisionShape()).getSize();
        Vector3 left = new Vector3(-boxSize.x / 3f, 0f, boxSize.z / 2f);
        Vector3 right = new Vector3(boxSize.x / 3f, 0f, boxSize.z / 2f);
        if (isRight) {
            infoNode.setLocalPosition(left);
        } else {
            infoNode.setLocalPosition(right);
        }
    }

    private void attachInfoWith3DLine(Node parent, ViewRenderable viewRenderable, boolean isRight) {
        Node elementNode = new Node();
        Node infoNode = new Node();
        infoNode.setRenderable(viewRenderable); // Text部分
        elementNode.setParent(parent); // 根节点
        infoNode.setParent(elementNode);
        Vector3 boxSize = ((Box) parent.getRenderable().getCollisionShape()).getSize();
        Vector3 infoLineStartPoint;
        Vector3 infoLineEndPoint;
        if (isRight) {
            infoLineStartPoint = new Vector3(-boxSize.x / 2f, boxSize.y * 2f / 3f, boxSize.z / 2f);
            infoLineEndPoint = new Vector3(-boxSize.x / 3f, 0f, boxSize.z / 2f);
        } else {
            infoLineStartPoint = new Vector3(boxSize.x / 2f, boxSize.y * 2f / 3f, boxSize.z / 2f);
            infoLineEndPoint = new Vector3(boxSize.x / 3f, 0f, boxSize.z / 2f);
        }
        elementNode.setLocalPosition(infoLineStartPoint); // 根节点位置
        drawLine(infoLineEndPoint, infoLineStartPoint, parent); // 方向线
        // 解释线的绘制
        float explainLineLength = px2meter(layoutWidth) * 1.1f;
        Vector3 explainLineEndPoint;
        if (isRight) {
            explainLineEndPoint = new Vector3(-explainLineLength, 0f, 0f);
        } else {
            explainLineEndPoint = new Vector3(explainLineLength, 0f, 0f);
        }
        infoNode.setLocalPosition(new Vector3(0f, 0.02f, 0f));
        drawLine(Vector3.zero(), explainLineEndPoint, elementNode); // 解释线
    }

    private void drawLine(Vector3 start, Vector3 end, Node parent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        Vector3 difference = Vector3.subtract(start, end);

        Vector3 direction = difference.normalized();
        Quaternion rotationFromAToB = Quaternion.lookRotation(direction, Vector3.up());
        MaterialFactory.makeOpaqueWithColor(mContext, new Color(255, 255, 255))
                .thenAccept(material -> {
                    ModelRenderable greenSphere = ShapeFactory.makeCube(
                            new Vector3(0.01f, 0.01f, difference.length()), Vector3.zero(), material);
                    Node node = new Node();
                    node.setRenderable(greenSphere);
                    node.setParent(parent);
                    node.setLocalPosition(Vector3.add(start, end).scaled(.5f));
                    node.setLocalRotation(rotationFromAToB);
                });
    }
}

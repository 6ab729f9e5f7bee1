/*
 * Renders an ARLine as a chain of spheres (vertices) and cylinders (segments) in a Sceneform
 * scene, anchored near the centroid of the line's vertices. draw() creates the anchor node and
 * root node, then asynchronously makes an opaque material whose callback builds the shapes and all
 * nodes; update() swaps in a new element, re-anchors and rebuilds. Point and segment nodes live in
 * two lists kept in step with the element's boundary list: point node i sits on vertex i and
 * segment node i joins vertices i and i+1. The vertex-editing methods change the list and the
 * scene together and act only while vertex editing is on, and taps on any node feed selection
 * handling.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.HitTestResult;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.Material;
import com.google.are.sceneform.rendering.MaterialFactory;
import com.google.are.sceneform.rendering.ModelRenderable;
import com.google.are.sceneform.rendering.ShapeFactory;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.ARLine;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARPose;

import java.util.ArrayList;
import java.util.List;

public class ARLineRender extends ARGeoRender {

    /**
     * Defaults only; updateNodes overwrites both from the layer style whenever the element has a
     * layer.
     */
    float mLineWidth = 0.01f;
    float mPointSize = 0.01f;
    ARLine mARElement;
    Node rootNode;
    /**
     * Index-parallel to the boundary list: with n vertices this holds n-1 segment nodes, entry i
     * spanning vertices i and i+1.
     */
    List<Node> mLineNodes = new ArrayList<>();
    List<Node> mPointNodes = new ArrayList<>();
    Material mMaterial;
    /**
     * Color last written to the material, so updateMaterial only pushes a new color when the style
     * color differs from it.
     */
    int mMaterialColor;
    ModelRenderable mPointShape;
    ModelRenderable mLineShape;

    /**
     * One preview material shared by every instance, built lazily by testMateral from the first
     * material it receives.
     */
    static Material g_TestMaterial;
    boolean isVertexEditing = false;
    /**
     * Index of the highlighted vertex, or -1 when none is highlighted.
     */
    int mEditIndex = -1;
    static final int Line_Test_Color = Color.YELLOW;
    Node mTestNode_Line;
    static float g_TestLineWidth = 0.005f;
    /**
     * Only cleared here; testAddPoint skips its redraw when this is set and the new position is
     * within 0.005 of it.
     */
    Vector3 mPreTestPosition = null;

    ARLineRender(Context context, ARControl control, ARLine lineElement) {
        super(context, control, lineElement);

    }

    /**
     * Returns false when the anchor exists and lies within sqrt(10), about 3.16 units, of the
     * given point, so small changes in the centroid keep the current anchor; e.g. a point 2 units
     * away gives 4 < 10 and no refresh.
     */
    boolean isAnchorRefresh(Vector3 vector) {
        if (mAnchor != null) {
            float[] anchorPos = mAnchor.getPose().getTranslation();
            double sqrDist = (double) (vector.x - anchorPos[0]) * (vector.x - anchorPos[0])
                    + (double) (vector.y - anchorPos[1]) * (vector.y - anchorPos[1])
                    + (double) (vector.z - anchorPos[2]) * (vector.z - anchorPos[2]);
            if (sqrDist < 10.00)
                return false;
        }
        return true;
    }

    @Override
    public ARAnchor getAnchor() {
        // Averages all vertices into a centroid, e.g. (0,0,0) and (2,0,4) give (1,0,2); with no
        // vertices the centroid stays at the origin.
        int count = 0;
        Vector3 vector3s = new Vector3(0, 0, 0);
        List<Vector3> vector3List = mARElement.boundaryList();
        count = vector3List.size();
        for (int i = 0; i < count; i++) {
            Vector3 vector3 = vector3List.get(i);
            vector3s.x = vector3s.x + vector3.x;
            vector3s.y = vector3s.y + vector3.y;
            vector3s.z = vector3s.z + vector3.z;
        }
        if (count != 0) {
            float ratio = 1.0f / count;
            vector3s = vector3s.scaled(ratio);
        }

        // The old anchor is detached only after the new one is created; if anchor creation
        // throws, the exception is swallowed and the field keeps the old anchor.
        if (isAnchorRefresh(vector3s)) {
            try {
                ARPose arPose = ARPose.makeTranslation(vector3s.x, vector3s.y, vector3s.z);
                ARAnchor newAnchor = mARControl.getArSceneView().getSession().createAnchor(arPose);
                if (mAnchor != null)
                    mAnchor.detach();
                mAnchor = newAnchor;
            } catch (Exception e) {
            }
        }
        return mAnchor;
    }

    @Override
    public Node getAnimationNode() {
        return rootNode;
    }

    @Override
    public ARElement getARElement() {
        return this.mARElement;
    }

    @Override
    public void setARElement(ARElement element) {
        if (element instanceof ARLine) {
            this.mARElement = (ARLine) element;
        }
        return;
    }

    /**
     * Builds the node hierarchy scene → anchor node → root node; every point, segment and preview
     * node is parented to the root node, so removing it removes the whole line.
     */
    private void initNode() {
        mAnchorNode = new AnchorNode(getAnchor());
        mAnchorNode.setParent(mARControl.getArSceneView().getScene());
        rootNode = new Node();
        rootNode.setParent(mAnchorNode);
        rootNode.addLifecycleListener(this);
    }

    private void drawMaterialLine(Material material) {
        mMaterial = material;
        // A sphere of radius 0.5 and a cylinder of radius 0.5 and height 1 are unit-sized, so a
        // node's local scale equals its diameter and, for cylinders, its length.
        mPointShape = ShapeFactory.makeSphere(0.5f, new Vector3(0, 0, 0), mMaterial);
        mLineShape = ShapeFactory.makeCylinder(0.5f, 1, new Vector3(0, 0, 0), mMaterial);
        updateMaterial();
        updateNodes();
    }

    /**
     * Synchronized like the other node-changing methods, which lets callbacks and editing calls
     * from different threads avoid interleaving.
     */
    private synchronized void updateMaterial() {
        if (mMaterial == null || mARElement.getLayer() == null)
            return;
        ARElementStyle markerStyle = mARElement.getLayer().getStyle();
        double opacity = markerStyle.getStrokeOpacity();// 不透明度
        String color = markerStyle.getStrokeColor();// 颜色
        // Combines the style's stroke color and opacity into one color int before comparing it
        // with the color already on the material.
        int nLineWidthColor = Color.parseColor(ColorUtils.getOpaqueColorString(color, opacity));
        if (mMaterialColor != nLineWidthColor) {
            // Below API level N the material color is left unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                return;
            com.google.are.sceneform.rendering.Color c = new com.google.are.sceneform.rendering.Color(nLineWidthColor);
            mMaterial.setFloat3("color", c);
            mMaterialColor = nLineWidthColor;
        }
    }

    private void drawPoint(Vector3 position, float pointSize) {
        Node mPointNode = new Node();
        mPointNode.setParent(rootNode);// 注意父节点
        mPointNodes.add(mPointNode);
        mPointNode.setRenderable(mPointShape);
        // World position is set after parenting, so the node lands on the vertex whatever
        // transform the anchor node carries.
        mPointNode.setWorldPosition(position);
        mPointNode.setLocalScale(new Vector3(pointSize, pointSize, pointSize));
        mPointNode.setOnTapListener((v, event) -> {
            onTouch(v);
        });
    }

    private void drawLineSegment(Vector3 startPoint, Vector3 endPoint, float lineWidth) {
        Vector3 difference = Vector3.subtract(endPoint, startPoint);
        float lineLength = difference.length();
        // lookRotation aims the node along the segment, and the extra 90° turn about X swings the
        // cylinder's height axis (its local Y) onto that direction.
        Quaternion worldRotation = Quaternion.lookRotation(difference, Vector3.up());
        com.google.are.sceneform.math.Quaternion q2 = new com.google.are.sceneform.math.Quaternion(
                new com.google.are.sceneform.math.Vector3(1, 0, 0), 90);
        worldRotation = Quaternion.multiply(worldRotation, q2);
        // Worked example: from (0,0,0) to (0,0,2) gives length 2 and midpoint (0,0,1), so the unit
        // cylinder scaled to (width, 2, width) and centred there covers the segment exactly.
        Vector3 midPoint = Vector3.add(startPoint, endPoint).scaled(0.5f);
        Node mLineNode = new Node();
        mLineNode.setParent(rootNode);
        mLineNodes.add(mLineNode);
        mLineNode.setRenderable(mLineShape);
        mLineNode.setWorldPosition(midPoint);
        mLineNode.setLocalScale(new Vector3(lineWidth, lineLength, lineWidth));
        mLineNode.setWorldRotation(worldRotation);
        mLineNode.setOnTapListener((v, event) -> {
            onTouch(v);
        });

    }

    /**
     * Rebuilds every node from scratch: old nodes are detached and both lists cleared before new
     * ones are added, which keeps list index and vertex index aligned.
     */
    private synchronized void updateNodes() {
        for (Node lineNode : mLineNodes) {
            rootNode.removeChild(lineNode);
        }
        mLineNodes.clear();

        for (Node point : mPointNodes) {
            rootNode.removeChild(point);
        }
        mPointNodes.clear();

        List<Vector3> vector3s = mARElement.boundaryList();
        if (mARElement.getLayer() != null) {
            ARElementStyle markerStyle = mARElement.getLayer().getStyle();
            mLineWidth = (float) markerStyle.getLineWidth();
            mPointSize = (float) markerStyle.getPointSize();
        }
        // Segments are drawn before points and start at i = 1, so a line of n vertices gets n-1
        // segments; one vertex gives only a sphere, none gives nothing.
        for (int i = 1; i < vector3s.size(); i++) {
            drawLineSegment(vector3s.get(i - 1), vector3s.get(i), mLineWidth);
        }

        for (int i = 0; i < vector3s.size(); i++) {
            drawPoint(vector3s.get(i), mPointSize);
        }
    }

    @Override
    public void draw() {
        // The anchor and root node exist right away, but shapes are only built once the material
        // future completes, so mMaterial stays null until then.
        initNode();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            com.google.are.sceneform.rendering.Color c = new com.google.are.sceneform.rendering.Color(
                    0xCB / 255.0f, 0xFD / 255.0f, 0x3C / 255.0f, 1.0f);
            // The same color as the material being created, recorded so updateMaterial can detect
            // a differing style color.
            mMaterialColor = Color.argb(255, 0xCB, 0xFD, 0x3C);
            MaterialFactory.makeOpaqueWithColor(mContext, c)
                    .thenAccept(material -> {
                        drawMaterialLine(material);
                    });
        }
    }

    @Override
    public void remove() {
        // With an anchor, only the anchor is detached; the root node is detached directly only
        // when there is no anchor.
        if (mAnchor != null) {
            mAnchor.detach();
            mAnchor = null;
        } else if (rootNode != null) {
            if (rootNode.getParent() != null) {
                rootNode.getParent().removeChild(rootNode);
                rootNode = null;
            }
        }
    }

    @Override
    public void update(ARElement element) {
        if (element == null || !(element instanceof ARLine))
            return;
        // Drops any preview segment before the element is replaced.
        endTest();
        mARElement = (ARLine) element;
        // If the material is not ready yet, nothing is rebuilt now; the pending material callback
        // will draw the newly set element.
        if (mMaterial != null) {
            mAnchorNode.setAnchor(getAnchor());
            updateMaterial();
            updateNodes();
        }
    }

    @Override
    public void onActivated(Node node) {
    }

    @Override
    public void onDeactivated(Node node) {
    }

    /**
     * Detaches the preview segment but keeps the node, so testAddPoint can reattach it later.
     */
    @Override
    public void endTest() {
        if (!isVertexEditing)
            return;
        if (mTestNode_Line != null&& mTestNode_Line.getParent()!=null) {       
            mTestNode_Line.getParent().removeChild(mTestNode_Line);
        }
        mPreTestPosition = null;
    }

    /**
     * Shows a preview segment from the last vertex to the given position in the shared yellow
     * material, without changing the element.
     */
    @Override
    public void testAddPoint(Vector3 vector) {
        if (!isVertexEditing)
            return;
        if (vector == null) {
            endTest();
            return;
        }
        if (mPreTestPosition != null) {
            if (Vector3.subtract(mPreTestPosition, vector).length() < 0.005)
                return;
        }
        int count = mARElement.boundaryList().size();
        // A preview needs a last vertex to start from, so an empty line shows none.
        if (count == 0)
            return;
        // The preview node is created once and reused; only its position, scale and rotation
        // change on later calls.
        if (mTestNode_Line == null) {
            Material tempMaterial = testMateral(mMaterial);
            ModelRenderable mLineShapeTmp = ShapeFactory.makeCylinder(0.5f, 1, new Vector3(0, 0, 0), tempMaterial);
            mTestNode_Line = new Node();
            mTestNode_Line.setRenderable(mLineShapeTmp);
        }

        List<Vector3> vector3List = mARElement.boundaryList();
        Vector3 prePoint = vector3List.get(count-1);

        Vector3 difference = com.google.are.sceneform.math.Vector3.subtract(vector, prePoint);
        float lineLength = difference.length();
        com.google.are.sceneform.math.Quaternion worldRotation = com.google.are.sceneform.math.Quaternion
                .lookRotation(difference, com.google.are.sceneform.math.Vector3.up());
        com.google.are.sceneform.math.Quaternion q2 = new com.google.are.sceneform.math.Quaternion(
                new com.google.are.sceneform.math.Vector3(1, 0, 0), 90);
        worldRotation = com.google.are.sceneform.math.Quaternion.multiply(worldRotation, q2);
        com.google.are.sceneform.math.Vector3 midPoint = com.google.are.sceneform.math.Vector3.add(prePoint, vector)
                .scaled(0.5f);

        if (mTestNode_Line.getParent() == null) {
            mTestNode_Line.setParent(rootNode);
        }
        mTestNode_Line.setWorldPosition(midPoint);
        // Uses the fixed preview width instead of the style width so the preview looks thinner
        // than real segments.
        mTestNode_Line.setLocalScale(new Vector3(g_TestLineWidth, lineLength, g_TestLineWidth));
        mTestNode_Line.setWorldRotation(worldRotation);

    }

    /**
     * Appends a vertex: draws a segment from the current last vertex first, then the sphere, then
     * adds to the boundary list, so both node lists stay aligned with the vertices.
     */
    @Override
    public synchronized void updateAddPoint(Vector3 vector) {
        if (!isVertexEditing)
            return;
        if (vector == null)
            return;
        int count = mARElement.boundaryList().size();
        if (count > 0) {
            List<Vector3> vector3List = mARElement.boundaryList();
            Vector3 prePoint = vector3List.get(count - 1);
            drawLineSegment(prePoint, vector, mLineWidth);
        }
        drawPoint(vector, mPointSize);
        // The boundary list is added to in place, so the element itself gains the vertex.
        mARElement.boundaryList().add(vector);
    }

    /**
     * Restores the normal sphere on the previously highlighted vertex and, only while vertex
     * editing is on, gives the new one a sphere in the preview material; the index is stored even
     * when editing is off.
     */
    @Override
    public synchronized void setEditIndex(int nIndex) {
        if (mEditIndex == nIndex)
            return;
        if (mEditIndex >= 0 && mEditIndex < mARElement.boundaryList().size()) {
            // Relies on mPointNodes having the same indices as the boundary list.
            mPointNodes.get(mEditIndex).setRenderable(mPointShape);
            mEditIndex = -1;
        }
        if (nIndex >= 0 && nIndex < mARElement.boundaryList().size()) {
            mEditIndex = nIndex;
            if (isVertexEditing) {
                Material tempMaterial = testMateral(mMaterial);
                ModelRenderable mPointShapeTmp = ShapeFactory.makeSphere(0.5f, Vector3.zero(), tempMaterial);
                mPointNodes.get(mEditIndex).setRenderable(mPointShapeTmp);
            }
            return;
        }
    }

    @Override
    public boolean isVertexEditing() {
        return this.isVertexEditing;
    }

    /**
     * Switching editing on or off also changes the look of the currently highlighted vertex
     * between preview and normal material.
     */
    @Override
    public void setVertexEditing(boolean isEditing) {
        if (isVertexEditing == isEditing)
            return;
        isVertexEditing = isEditing;
        if (mEditIndex >= 0 && mEditIndex < mARElement.boundaryList().size()) {
            if (isVertexEditing) {
                Material tempMaterial = testMateral(mMaterial);
                ModelRenderable mPointShapeTmp = ShapeFactory.makeSphere(0.5f, Vector3.zero(), tempMaterial);
                mPointNodes.get(mEditIndex).setRenderable(mPointShapeTmp);
            } else {
                mPointNodes.get(mEditIndex).setRenderable(mPointShape);
            }
        }
    }

    /**
     * Shifts every vertex in place by the delta, then places point nodes on the shifted vertices;
     * segments only need moving because a translation keeps their length and rotation.
     */
    @Override
    public void move(double deltaX, double deltaY, double deltaZ) {
        int pointCount = mPointNodes.size();
        int lineCount = mLineNodes.size();

        List<Vector3> vector3List = mARElement.boundaryList();
        for (int i = 0; i < vector3List.size(); i++) {
            Vector3 geoVector = vector3List.get(i);
            geoVector.x = (float) (geoVector.x + deltaX);
            geoVector.y = (float) (geoVector.y + deltaY);
            geoVector.z = (float) (geoVector.z + deltaZ);

        }
        for (int i = 0; i < pointCount; i++) {
            Vector3 vector = vector3List.get(i);
            mPointNodes.get(i).setWorldPosition(vector);
        }
        for (int i = 0; i < lineCount; i++) {
            Node lineNode = mLineNodes.get(i);
            Vector3 vector = lineNode.getWorldPosition();
            lineNode.setWorldPosition(new Vector3((float) (vector.x + deltaX), (float) (vector.y + deltaY), (float) (vector.z + deltaZ)));
        }
    }

    @Override
    public synchronized int getEditIndex() {
        return mEditIndex;
    }

    /**
     * Moves one vertex and re-stretches the one or two segments touching it: segment index-1 from
     * the previous vertex and segment index to the next one.
     */
    @Override
    public synchronized void movePoint(int index, Vector3 vector) {
        if (!isVertexEditing)
            return;
        if (index < 0 || index >= mARElement.boundaryList().size()) {
            return;
        }
        // Coordinates are copied into the existing vertex object rather than storing the passed
        // vector in the list.
        mARElement.boundaryList().get(index).x=vector.x;
        mARElement.boundaryList().get(index).y=vector.y;
        mARElement.boundaryList().get(index).z=vector.z;
       
        mPointNodes.get(index).setWorldPosition(vector);
        if (index != 0) {
            Node lineNode = mLineNodes.get(index - 1);
            Vector3 prePoint = mARElement.boundaryList().get(index - 1);
            Vector3 difference = Vector3.subtract(vector, prePoint);
            float lineLength = difference.length();

            Quaternion worldRotation = Quaternion.lookRotation(difference, Vector3.up());
            Quaternion q2 = new Quaternion(new Vector3(1, 0, 0), 90);
            worldRotation = Quaternion.multiply(worldRotation, q2);
            Vector3 midPoint = Vector3.add(vector, prePoint).scaled(0.5f);

            lineNode.setWorldPosition(midPoint);
            lineNode.setLocalScale(new Vector3(mLineWidth, lineLength, mLineWidth));
            lineNode.setWorldRotation(worldRotation);

        }
        // The last vertex has no following segment, so only the first branch applies to it; the
        // first vertex skips that branch instead.
        if (index != mARElement.boundaryList().size() - 1) {
            Node lineNode = mLineNodes.get(index);
            Vector3 nextPoint = mARElement.boundaryList().get(index + 1);
            Vector3 difference = Vector3.subtract(vector, nextPoint);
            float lineLength = difference.length();

            Quaternion worldRotation = Quaternion.lookRotation(difference, Vector3.up());
            Quaternion q2 = new Quaternion(new Vector3(1, 0, 0), 90);
            worldRotation = Quaternion.multiply(worldRotation, q2);
            Vector3 midPoint = Vector3.add(vector, nextPoint).scaled(0.5f);

            lineNode.setWorldPosition(midPoint);
            lineNode.setLocalScale(new Vector3(mLineWidth, lineLength, mLineWidth));
            lineNode.setWorldRotation(worldRotation);
        }
    }

    /**
     * Removes a vertex and its sphere, then fixes the segments: with two or fewer vertices all
     * segments go; at an end the single adjoining segment goes; in the middle segment index-1 is
     * removed and the old segment index is stretched between its two neighbours.
     */
    @Override
    public synchronized void deletePoint(int index) {
        if (!isVertexEditing)
            return;
        if (index < 0 || index >= mARElement.boundaryList().size()) {
            return;
        }
        Node point = mPointNodes.get(index);
        mPointNodes.remove(point);
        point.getParent().removeChild(point);
        // Checked against the vertex count before removal, so deleting from a two-vertex line
        // leaves one vertex and no segments.
        if (mARElement.boundaryList().size() <= 2) {
            for (Node line : mLineNodes) {
                line.getParent().removeChild(line);
            }
            mLineNodes.clear();
        } else if (index == 0) {
            Node tmpline = mLineNodes.get(0);
            mLineNodes.remove(tmpline);
            tmpline.getParent().removeChild(tmpline);
        } else if (index == mARElement.boundaryList().size() - 1) {
            Node tmpline = mLineNodes.get(index - 1);
            mLineNodes.remove(tmpline);
            tmpline.getParent().removeChild(tmpline);
        } else {
            // Example: deleting vertex 2 of 5 drops segment 1 and re-spans old segment 2 from
            // vertex 1 to vertex 3, which then becomes segment 1 in the list.
            Node line = mLineNodes.get(index - 1);
            Node line2 = mLineNodes.get(index);
            mLineNodes.remove(line);
            line.getParent().removeChild(line);

            Vector3 prePoint = mARElement.boundaryList().get(index - 1);
            Vector3 nextPoint = mARElement.boundaryList().get(index + 1);

            Vector3 difference = Vector3.subtract(nextPoint, prePoint);
            float lineLength = difference.length();

            Quaternion worldRotation = Quaternion.lookRotation(difference, Vector3.up());
            Quaternion q2 = new Quaternion(new Vector3(1, 0, 0), 90);
            worldRotation = Quaternion.multiply(worldRotation, q2);
            Vector3 midPoint = Vector3.add(nextPoint, prePoint).scaled(0.5f);

            line2.setWorldPosition(midPoint);
            line2.setLocalScale(new Vector3(mLineWidth, lineLength, mLineWidth));
            line2.setWorldRotation(worldRotation);
        }
        // Removed from the boundary list last because every branch above reads vertices by their
        // old indices.
        mARElement.boundaryList().remove(index);
        if (mEditIndex == index)
            mEditIndex = -1;
        else if (mEditIndex > index)
            mEditIndex--;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onUpdated(Node node, FrameTime frameTime) {
    }

    Vector3 touchPosition = Vector3.zero();

    public void setTouchPosition(Vector3 touchPos) {
        this.touchPosition = touchPos;
    }

    @Override
    public Vector3 getTouchPosition() {
        return touchPosition;
    }

    /**
     * Reached from taps on any point or segment node; it records the hit point, and only in SELECT
     * mode on a visible, selectable layer does it clear selections on all element layers, notify
     * the listener, then select this element.
     */
    private synchronized void onTouch(HitTestResult hitTestResult) {

        if (mTouchListener == null)
            return;
        this.setTouchPosition(hitTestResult.getPoint());
        if (mARControl.getAction() == ARAction.SELECT && mARElement.getLayer() != null
                && mARElement.getLayer().isVisible() && mARElement.getLayer().isSelectable()) {
            ARLayers mArLayers = mARControl.getARMap().getLayers();
            for (int i = 0; i < mArLayers.getCount(); i++) {
                ARLayer mArLayer = mArLayers.get(i);
                if (mArLayer instanceof ARElementLayer)
                    ((ARElementLayer) mArLayer).getSelection().clear();
            }
            mTouchListener.onTouchGeometry(mARElement, false, -1);
            mARElement.getLayer().onARElementSelect(mARElement);
        }

    }

    /**
     * Lazily makes one shared copy of the given material colored yellow, locking on Material.class
     * so two callers can't both build it; if copying throws, the field stays null and the next
     * call tries again.
     */
    private static Material testMateral(Material arMateral) {
        synchronized (Material.class) {
            if (g_TestMaterial == null) {
                try {
                    com.google.are.sceneform.rendering.Color c = new com.google.are.sceneform.rendering.Color(Line_Test_Color);
                    g_TestMaterial = arMateral.makeCopy();
                    g_TestMaterial.setFloat3("color", c);
                } catch (Exception e) {

                }
            }
            return g_TestMaterial;
        }
    }

}

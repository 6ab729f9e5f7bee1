/*
 * An AREffectView that handles scene touches through the peek-touch listener. Two-finger gestures
 * go to a TransformationSystem acting on the selected TransformableNode. Single-finger drags move
 * a shared scene-center node, or, while that node is unloaded, go to the per-element detectors
 * that AREffectElement.setTransformable registers. init builds the system and the shared node;
 * open, close and the add/remove touch methods switch the listener and the detectors on and off.
 * dragCalculationMethod turns a scroll delta into a step along one axis, chosen by the slope of
 * the drag.
 */
package com.torrerio.ar.areffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.google.are.sceneform.ArSceneView;
import com.google.are.sceneform.HitTestResult;
import com.google.are.sceneform.Scene;
import com.google.are.sceneform.ux.BaseArFragment;
import com.google.are.sceneform.ux.FootprintSelectionVisualizer;
import com.google.are.sceneform.ux.TransformableNode;
import com.google.are.sceneform.ux.TransformationSystem;
import com.torrerio.ar.Point3D;

import java.util.ArrayList;

public class AREffectGestureView extends AREffectView implements Scene.OnPeekTouchListener {
    private static final String TAG = BaseArFragment.class.getSimpleName();
    private TransformationSystem transformationSystem;
    private GestureDetector dragGestureDetector = null;
    private TransformableNode transformableNode = null;
    /**
     * True while the shared node is in use; close nulls the node and clears this flag.
     */
    private boolean isLoadTransformableNode = true;
    private boolean isAdded = false;
    /**
     * Mutated in place by the shared drag detector, so it always holds the shared node's last
     * dragged position.
     */
    private Point3D sceneCenter = new Point3D(0, 0, 0);
    /**
     * Scene units moved per pixel of scroll; e.g. a 50-pixel drag moves 0.1.
     */
    private float sensitivity = 0.002f;

    /**
     * Keeps the node built in init so that setTransformableNode can restore it after close has
     * nulled transformableNode.
     */
    private TransformableNode tempTransformableNode;
    private ArSceneView arSceneView;
    /**
     * Null until addTouchListener runs, and nulled again by removeTouchListener, so element
     * detectors can only be registered in between.
     */
    private ArrayList<GestureDetector> elementDragGestureDetector;

    private final ViewTreeObserver.OnWindowFocusChangeListener onFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            AREffectGestureView.this.onWindowFocusChanged(hasFocus);
        }
    };

    public AREffectGestureView(Context context) {
        super(context);
        init();
    }

    public AREffectGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AREffectGestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AREffectGestureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The system must exist before the node because the TransformableNode constructor takes it;
     * the touch listener is not added here, so gestures start only after open or addTouchListener.
     */
    private void init() {
        arSceneView = getArSceneView();
        transformationSystem = makeTransformationSystem();
        tempTransformableNode = transformableNode = new TransformableNode(getTransformationSystem());
        setTransformableNode();
    }

    TransformableNode getTransformableNode() {
        return transformableNode;
    }

    void setTransformableNode() {
        // Re-parents the kept node and moves it back to sceneCenter.
        transformableNode = tempTransformableNode;
        transformableNode.setParent(getParentNode());
        if (sceneCenter != null) {
            transformableNode.setWorldPosition(PointConvertTool.convertToVector3(sceneCenter));
        }
    }

    /**
     * 设置视角中心点的位置
     *
     * @param sceneCenter 视角中心点的位置
     */
    public void setSceneCenter(Point3D sceneCenter) {
        // Ignored while closed; the new center is not stored in that case.
        if (transformableNode == null) {
            return;
        }
        this.sceneCenter = sceneCenter;
        transformableNode.setWorldPosition(PointConvertTool.convertToVector3(sceneCenter));
    }

    /**
     * 打开视角
     */
    public void open() {

        addTouchListener();
        if (!isLoadTransformableNode) {
            setTransformableNode();
            isLoadTransformableNode = true;
        }

    }

    /**
     * 关闭视角
     */
    public void close() {
        removeTouchListener();
        if (isLoadTransformableNode) {
            // With the node null, AREffectElement.setParentNode attaches elements to the view's
            // parent node instead.
            transformableNode = null;
            isLoadTransformableNode = false;
        }
    }

    void addTouchListener() {
        if (!isAdded) {
            // Guarded by isAdded, so repeated calls do not register the listener twice.
            arSceneView.getScene().addOnPeekTouchListener(this);
            //初始化拖动手势自定义类
            if (dragGestureDetector == null) {
                dragGestureDetector =
                        new GestureDetector(
                                getContext(),
                                new GestureDetector.SimpleOnGestureListener() {
                                    @Override
                                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                                        // Passes sceneCenter itself, so the shared point is
                                        // updated and applied as the node's new position.
                                        transformableNode.setWorldPosition(PointConvertTool.convertToVector3(dragCalculationMethod(e1, e2, distanceX, distanceY, sceneCenter)));
                                        return super.onScroll(e1, e2, distanceX, distanceY);
                                    }
                                });
            }
            if (elementDragGestureDetector == null) {
                elementDragGestureDetector = new ArrayList<GestureDetector>();
            }
            isAdded = true;
        }

    }

    void removeTouchListener() {
        if (isAdded) {
            arSceneView.getScene().removeOnPeekTouchListener(this);

            // The element detector list is dropped as well; the next addTouchListener starts with
            // an empty list, so earlier element registrations are lost.
            dragGestureDetector = null;
            elementDragGestureDetector = null;
            isAdded = false;

        }
    }

    TransformationSystem getTransformationSystem() {
        return transformationSystem;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        // Two pointers go to the TransformationSystem. One pointer goes to the shared drag while
        // that node is loaded, and otherwise to every element detector; element detectors get
        // nothing while the shared node is loaded.
        int pointerCount = motionEvent.getPointerCount();

        if (pointerCount == 2) {
            getTransformationSystem().onTouch(hitTestResult, motionEvent);
        } else if (isLoadTransformableNode && dragGestureDetector != null && motionEvent.getPointerCount() == 1) {
            dragGestureDetector.onTouchEvent(motionEvent);
        } else if (!(elementDragGestureDetector.size() <= 0)) {
            if (motionEvent.getPointerCount() == 1) {
                for (GestureDetector elementDragGestureDetectorTemp : elementDragGestureDetector) {
                    elementDragGestureDetectorTemp.onTouchEvent(motionEvent);
                }
            }
        }
    }

    protected TransformationSystem makeTransformationSystem() {
        FootprintSelectionVisualizer footprintSelectionVisualizer = new FootprintSelectionVisualizer();
        // The footprint visualizer draws the selection marker under the selected node.
        return new TransformationSystem(getResources().getDisplayMetrics(), footprintSelectionVisualizer);
    }

    float scale;
    private static final float SLOPING_RATIO = 3f;

    /**
     * The ratio |dy|/|dx| picks the axis. A ratio of 3 or more moves z by trunc(dy)·s, 1/3 or less
     * moves x by −trunc(dx)·s, and anything between moves y by ±floor(hypotenuse)·s following the
     * sign of dy. Example: dx=3, dy=4 gives ratio 1.33 and hypotenuse 5, so y rises by 0.01 at
     * s=0.002. Zero deltas give NaN, so nothing changes. The given point is mutated and returned.
     */
    Point3D dragCalculationMethod(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Point3D sceneCenter) {
        scale = Math.abs(distanceY) / Math.abs(distanceX);
        if (scale >= SLOPING_RATIO) {//坡比+坡长结合
            sceneCenter.z = sceneCenter.z + (((int) distanceY) * sensitivity);
        } else if (scale <= (1.0f / SLOPING_RATIO)) {
            sceneCenter.x = sceneCenter.x - (((int) distanceX) * sensitivity);
        } else if ((scale > (1.0f / SLOPING_RATIO)) && scale < SLOPING_RATIO) {
            double hypotenuse = Math.sqrt((distanceX * distanceX) + (distanceY * distanceY));
            if (distanceY > 0) {
                sceneCenter.y = (float) (sceneCenter.y + (Math.floor(hypotenuse) * sensitivity));
            } else if (distanceY < 0) {
                sceneCenter.y = (float) (sceneCenter.y - (Math.floor(hypotenuse) * sensitivity));
            }
        }
        return sceneCenter;

    }

    /**
     * Gets drag sensitivity.
     *
     * @return the drag sensitivity
     */
    public float getDragSensitivity() {
        return sensitivity;
    }

    /**
     * Sets drag sensitivity.
     *
     * @param sensitivity the sensitivity
     */
    public void setDragSensitivity(float sensitivity) {
        // No range check; a negative value reverses every drag direction.
        this.sensitivity = sensitivity;
    }

    /**
     * Null detectors are skipped; addTouchListener must have run first so that the list exists.
     */
    void addElementDragGestureDetector(GestureDetector gestureDetector) {
        if (gestureDetector != null) {
            elementDragGestureDetector.add(gestureDetector);
        }
    }
}

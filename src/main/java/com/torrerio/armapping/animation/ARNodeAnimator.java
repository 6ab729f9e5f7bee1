/*
 * Animates a node's local position, rotation or scale with an Android ObjectAnimator built from an
 * ARAnimatorParameter, chosen by nodeType 0, 1 or any other value. The node is the render's
 * animation node; translations are rescaled by the parent's scale, and rotations are composed onto
 * the node's current rotation. Start, pause, resume and stop are posted to the Activity's UI
 * thread, and the end of an appear (category 1) or disappear (category 0) animation tells the
 * render to activate or deactivate.
 */
package com.torrerio.armapping.animation;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.animation.LinearInterpolator;

import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.QuaternionEvaluator;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.math.Vector3Evaluator;
import com.torrerio.armapping.ARDrawing;
import com.torrerio.armapping.ARElementRender;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ARNodeAnimator extends ARAnimator {
    private Context mContext;
    private ARElementRender mRender;
    private Node mNode;
    private ObjectAnimator mNodeAnimator;
    private boolean isAppearAnimation;
    private boolean isDisappearAnimation;

    public ARNodeAnimator(Context context, ARElementRender render, ARAnimatorParameter parameter) {
        super(parameter);
        mContext = context;
        mDuration = parameter.duration;
        isAppearAnimation = (parameter.category == ARAnimatorParameter.CATEGORY_APPEAR);
        isDisappearAnimation = (parameter.category == ARAnimatorParameter.CATEGORY_DISAPPEAR);
        mRender = render;
        mNode = render.getAnimationNode();
        initObjectAnimator(parameter);
    }

    private void initObjectAnimator(ARAnimatorParameter parameter) {
        mNodeAnimator = getObjectAnimator(mNode, parameter);
        mNodeAnimator.setInterpolator(new LinearInterpolator());
        // Parameter duration is in seconds; for example 1.5 becomes 1500 ms.
        mNodeAnimator.setDuration((long)(parameter.duration * TimeUnit.SECONDS.toMillis(1)));
        // A count of -1 equals ValueAnimator.INFINITE, so the animation repeats without end.
        mNodeAnimator.setRepeatCount(parameter.repeatCount);
        // From API 18, a newer ObjectAnimator on the same node and property cancels this one
        // instead of both writing to it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
            mNodeAnimator.setAutoCancel(true);
    }

    private ObjectAnimator getObjectAnimator(final Node node, ARAnimatorParameter parameter) {
        ObjectAnimator animator = null;
        if (parameter.nodeType == ARAnimatorParameter.NODE_TYPE_TRANSLATION) {
            java.util.ArrayList<Vector3> parentPosition = new java.util.ArrayList<>();
            if(node.getParent() != null){
                // Only the parent's x scale is read, so the division matches the parent's scale
                // only when that scale is uniform. Example: parent scale 2 and keyframe (4, 0, 0)
                // give local (2, 0, 0).
                float scale = node.getParent().getLocalScale().x;
                for(Vector3 position : parameter.translations){
                    parentPosition.add(new Vector3(position.x / scale, position.y / scale, position.z / scale));
                }
            }else {
                // Without a parent the parameter's own list is used as the keyframes.
                parentPosition = parameter.translations;
            }
            animator = ObjectAnimator.ofObject(node, "localPosition", new Vector3Evaluator(), parentPosition.toArray());
        } else if (parameter.nodeType == ARAnimatorParameter.NODE_TYPE_ROTATION) {
            ArrayList<Quaternion> nodeRotationAngles = new ArrayList<>();
            ArrayList<Float> angles = new ArrayList<>(parameter.degrees);
            boolean point = parameter.degrees.size() == 1 ? true : false;
            // A single degree is a target reached from the current pose: the current angle about
            // the axis is put in front so the gap can be split, then dropped again, and the
            // initial rotation itself becomes the first keyframe. Example: current 0 and target
            // 270 give 0, 90, 180, 270, of which 90, 180 and 270 are composed.
            if (point) {
                //旋转
                Quaternion initRotation = mNode.getLocalRotation();
                float initDegree = getDegreeByAxis(parameter.rotationAxis, initRotation);
                angles.add(0, initDegree);
                angles = addDegreeInterval(angles);
                angles.remove(0);
                for (float degree : angles) {
                    nodeRotationAngles.add(composeRotation(parameter.rotationAxis, degree - initDegree));
                }
                nodeRotationAngles.add(0, initRotation);
            } else {
                // Several degrees are used as given, with intervals filled in; the 120-degree
                // steps from NodeAnimationParameter need no extra keyframes.
                angles = addDegreeInterval(angles);
                for (float degree : angles) {
                    nodeRotationAngles.add(composeRotation(parameter.rotationAxis, degree));
                }
            }
            animator = ObjectAnimator.ofObject(node, "localRotation", new QuaternionEvaluator(), nodeRotationAngles.toArray());
        } else {
            //缩放
            animator = ObjectAnimator.ofObject(node, "localScale", new Vector3Evaluator(), parameter.scales.toArray());
        }
        return animator;
    }

    /**
     * Applies the axis-angle turn on top of the node's current local rotation, so every keyframe
     * is relative to the pose at build time.
     */
    private Quaternion composeRotation(Vector3 axis, float degree) {
        return Quaternion.multiply(mNode.getLocalRotation(), Quaternion.axisAngle(axis, degree));
    }

    /**
     * Picks the Euler angle for the first positive component of the axis, in x, y, z order; an
     * axis with no positive component falls back to z.
     */
    private float getDegreeByAxis(Vector3 axis, Quaternion rotatin) {
        Vector3 vector3 = ARDrawing.toAngles(rotatin);
        axis.normalized();
        if (axis.x > 0)
            return vector3.x;
        else if (axis.y > 0)
            return vector3.y;
        else
            return vector3.z;
    }

    /**
     * Inserts keyframes 90 degrees apart while a forward gap is 180 degrees or more, keeping each
     * step below 180 so interpolation between neighbouring quaternions cannot go the shorter,
     * opposite way. Example: 0, 270 becomes 0, 90, 180, 270. Only increasing gaps are split.
     */
    private ArrayList<Float> addDegreeInterval(ArrayList<Float> angles) {
        ArrayList<Float> newAngles = new ArrayList<>();
        for (int i = 0;i < angles.size();i++) {
            if (i == 0) {
                newAngles.add(angles.get(0));
                continue;
            }
            float last = newAngles.get(newAngles.size() - 1);
            float next = angles.get(i);
            while (next - last >= 180) {
                last = newAngles.get(newAngles.size() - 1) + 90;
                newAngles.add(last);
            }
            newAngles.add(next);
        }
        return newAngles;
    }

    @Override
    public void setRepeatCount(int count) {
        // Counts below -1 are ignored; -1 means endless repetition.
        if (count < -1)
            return;
        super.setRepeatCount(count);
        mNodeAnimator.setRepeatCount(count);
    }

    @Override
    protected void onStart() {
        // A single-degree rotation depends on the node's rotation at start time, so the animator
        // is rebuilt from the current pose before every start.
        if (mParameter.nodeType == ARAnimatorParameter.NODE_TYPE_ROTATION && mParameter.degrees.size() == 1) {
            initObjectAnimator(mParameter);
        }
        ((Activity) mContext).runOnUiThread(() -> {
            mNodeAnimator.start();
        });
    }

    @Override
    protected void onPause() {
        ((Activity) mContext).runOnUiThread(() -> {
            // Below API 19 ObjectAnimator has no pause or resume, so these calls do nothing there.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                mNodeAnimator.pause();
        });
    }

    @Override
    protected void onResume() {
        ((Activity) mContext).runOnUiThread(() -> {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                mNodeAnimator.resume();
        });
    }

    @Override
    protected void onStop() {
        ((Activity) mContext).runOnUiThread(() -> {
            // After cancelling, the node goes back to the identity transform, not to the pose it
            // had before the animation.
            mNodeAnimator.cancel();
            if (mNode != null) {
                mNode.setLocalPosition(Vector3.zero());
                mNode.setLocalRotation(Quaternion.eulerAngles(Vector3.zero()));
                mNode.setLocalScale(Vector3.one());
            }
        });
    }

    @Override
    protected void onEnd() {
        if (isAppearAnimation)
            mRender.onActivated(null);
        if (isDisappearAnimation)
            mRender.onDeactivated(null);
    }

    @Override
    public boolean isAppearAnimation() {
        return isAppearAnimation;
    }

    @Override
    protected void onRepeat(int repeatCount, long startTime) {

    }

    @Override
    protected void onUpdate(long startTime, long currentTime) {

    }
}

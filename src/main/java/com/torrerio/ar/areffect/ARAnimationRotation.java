/*
 * Spins the element's anchor node one full turn per cycle about a given axis, using an
 * ObjectAnimator on its localRotation with quaternion keyframes; creatAnimation stores the
 * animator for the base class controls.
 */
package com.torrerio.ar.areffect;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.QuaternionEvaluator;

public class ARAnimationRotation extends ARAnimation {

    public ARAnimationRotation(AREffectElement arElement) {
        super(arElement);
    }

    private ObjectAnimator createAnimator(ARAnimationParameter parameter) {
        Quaternion orientation1;
        Quaternion orientation2;
        Quaternion orientation3;
        Quaternion orientation4;
        // The turn is split at 0, 120, 240 and 360 degrees, negative for clockwise. 0 and 360 are
        // the same orientation, so two keyframes alone would not rotate. 120-degree steps keep
        // each interpolated segment under a half turn, so it moves in the chosen direction.
        if (parameter.getClockwise()) {
            orientation1 = Quaternion.axisAngle(parameter.getRotation(), 0);
            orientation2 = Quaternion.axisAngle(parameter.getRotation(), -120);
            orientation3 = Quaternion.axisAngle(parameter.getRotation(), -240);
            orientation4 = Quaternion.axisAngle(parameter.getRotation(), -360);
        } else {
            orientation1 = Quaternion.axisAngle(parameter.getRotation(), 0);
            orientation2 = Quaternion.axisAngle(parameter.getRotation(), 120);
            orientation3 = Quaternion.axisAngle(parameter.getRotation(), 240);
            orientation4 = Quaternion.axisAngle(parameter.getRotation(), 360);
        }
        ObjectAnimator rotationAnimation =
                ObjectAnimator.ofObject(m_AREffectElement.getAnchorNode(), "localRotation",
                        new QuaternionEvaluator(), orientation1, orientation2, orientation3, orientation4);

        rotationAnimation.setPropertyName("localRotation");

        rotationAnimation.setEvaluator(new QuaternionEvaluator());
        rotationAnimation.setRepeatCount(parameter.getRepeatCount());
        rotationAnimation.setRepeatMode(parameter.getRepeatMode().value());
        // Linear timing gives a constant angular speed; duration and start delay are in
        // milliseconds.
        rotationAnimation.setInterpolator(new LinearInterpolator());
        rotationAnimation.setDuration(parameter.getDuration());
        rotationAnimation.setStartDelay(parameter.getStartDelay());
        // Auto-cancel stops any other ObjectAnimator running on the same node and property when
        // this one starts.
        rotationAnimation.setAutoCancel(true);
        return rotationAnimation;
    }

    public void creatAnimation(ARAnimationParameter parameter) {
        this.m_ObjectAnimator = createAnimator(parameter);
    }
}

/*
 * Stand-in for the AR scene graph library's animator evaluator for rotations
 * (com.google.are.sceneform is not served by any registry): interpolates spherically between two
 * Quaternion values so that an ObjectAnimator can animate a node's rotation.
 */
package com.google.are.sceneform.math;

import android.animation.TypeEvaluator;

public class QuaternionEvaluator implements TypeEvaluator<Quaternion> {
    @Override
    public Quaternion evaluate(float fraction, Quaternion startValue, Quaternion endValue) {
        return Quaternion.slerp(startValue, endValue, fraction);
    }
}
